/*
 * Builds a help window with a logo label above one label for each line of the given message, and
 * an OK button below. The content pane holds a message area that takes all spare space and a
 * button panel under it. Both the OK button and closing the window go through listeners bound to
 * this frame, and hideDialog only makes the frame invisible.
 */
package game.ui;

import app.gui.LayoutUtils;
import com.ralmeria.dl.images.ImageMan;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class HelpFrame extends JFrame
{
    static final long serialVersionUID = 1;

    public static byte versionMajor = 10;
    public static byte versionMinor = 18;
    public static int fontSize = 9;
    /**
     * Copied from versionMajor when the class initialises, so it starts at 10 and does not follow
     * later changes to versionMajor.
     */
    public static int defaultSpacing = versionMajor;


    public HelpFrame( String message )
    {
        super( "RipSpace Help" );
        // One GridBagLayout instance is set on the content pane and on both inner panels.
        GridBagLayout gbl = new GridBagLayout();
        this.getContentPane().setLayout( gbl );
        this.getContentPane().setBackground( GameWindow.DARK_RED );
        this.getContentPane().setForeground( GameWindow.WHITE_FG );
        JPanel mainArea = new JPanel();
        JPanel buttonPanel = new JPanel();
        mainArea.setLayout( gbl );
        buttonPanel.setLayout( gbl );
        LayoutUtils.addToGrid( this.getContentPane(), mainArea, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, 1.0, 1.0, 5, 5, 5, 5 );
        // The button panel sits in row 2 with vertical weight 0, so extra height goes to the
        // message area in row 1.
        LayoutUtils.addToGrid( this.getContentPane(), buttonPanel, 1, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 1.0, 0.0, 0, 0, 0, 0 );
        mainArea.setBackground( GameWindow.DARK_RED );
        mainArea.setForeground( GameWindow.WHITE_FG );
        buttonPanel.setBackground( GameWindow.DARK_RED );
        buttonPanel.setForeground( GameWindow.WHITE_FG );

        ImageIcon logo = new ImageIcon(ImageMan.getInstance().getLogo());
        JLabel labelWithImage = new JLabel( "RipSpace", logo, SwingConstants.TRAILING );
        labelWithImage.setBackground( GameWindow.DARK_RED );
        labelWithImage.setForeground( GameWindow.WHITE_FG );
        LayoutUtils.addToGrid( mainArea, labelWithImage, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0 );
        // Row 1 holds the logo label, so message lines start at row 2.
        int yPos = 2;
        // StringTokenizer returns no empty tokens, so blank lines are dropped: "Hi\n\nBye" gives
        // labels in rows 2 and 3 only.
        StringTokenizer tokenizer = new StringTokenizer( message, "\n" );
        while (tokenizer.hasMoreTokens())
        {
            String string = tokenizer.nextToken();
            JLabel helpText = new JLabel( string );
            helpText.setBackground( GameWindow.DARK_RED );
            helpText.setForeground( GameWindow.WHITE_FG );
            LayoutUtils.addToGrid( mainArea, helpText, 1, yPos, 1, 1 );
            yPos++;
        }

        JButton okButton = new JButton( "OK" );
        okButton.setBackground( GameWindow.NAVY );
        okButton.setForeground( GameWindow.PALE_CYAN );
        okButton.addActionListener( new DialogCloseListener( this ) );
        LayoutUtils.addToGrid( buttonPanel, okButton, 1, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 0.0, 0.0, 10, 10, 10, 10 );
        this.addWindowListener( new WindowCloseListener( this ) );
        // pack sizes the frame to its laid-out contents; the constructor does not make it visible.
        this.pack();
    }

    public final void hideDialog()
    {
        this.setVisible( false );
    }

}
