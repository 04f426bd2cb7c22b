/*
 * Modeless dialog that shows a message above an editable text area and, on OK, passes the text to
 * the orders manager's loadReport when the last show call allowed submitting. show sets the title,
 * the message (turned into simple HTML so line breaks display in the JLabel) and the text, then
 * sizes and shows the dialog. OK, Cancel and the window close button all empty the text area and
 * hide the dialog; only OK with submit enabled loads anything.
 */
package game.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import app.gui.LayoutUtils;
import app.orders.OrdersManager;

/***
 * Paste dialog for massive turns and detailed model load.
 */
public class PasteDialog
    extends JDialog
    implements ActionListener
{
    
	private static final long serialVersionUID = 1L;
	private JButton cancelButton;
	private JLabel label;
	private OrdersManager manager;
	/**
	 * Set by each show call; it decides both whether Cancel is visible and whether OK loads the
	 * text.
	 */
	private boolean submitEnabled;
	private JTextArea textArea;

	public PasteDialog(OrdersManager ordersManager, Frame frame) {
        super(frame, "Paste dlg", false);
        manager = ordersManager;
        Container container = getContentPane();
        container.setForeground(GameWindow.WHITE_FG);
        container.setBackground(GameWindow.BLACK_BG);
        container.setLayout(new GridBagLayout());
        label = new JLabel("");
        label.setForeground(GameWindow.WHITE_FG);
        label.setBackground(GameWindow.BLACK_BG);
        LayoutUtils.addToGrid(container, label, 1, 0, 1, 1, 2, 18, 
        															1D, 0D, 5, 5, 5, 5);
        textArea = new JTextArea(50, 40);
        textArea.setBackground(Color.WHITE);
        textArea.setForeground(Color.BLACK);
        LayoutUtils.addToGrid(container, new JScrollPane(textArea), 1, 1, 1, 1, 1, 18, 
        															1D, 1D, 0, 5, 0, 5);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBackground(GameWindow.BLACK_BG);
        buttonPanel.setForeground(GameWindow.WHITE_FG);
        LayoutUtils.addToGrid(container, buttonPanel, 1, 5, 1, 1, 0, 10, 
        															0.0D, 0.0D);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(this);
        okButton.setActionCommand("OK");
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalStrut(20));
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        cancelButton.setActionCommand("can");
        buttonPanel.add(cancelButton);
        addWindowListener(new PasteDialogWindowListener(this));
    }

	/***
	 * Sets the instructions to window and shows it.
	 * 
	 * @param title to show in the dialog title
	 * @param message to show
	 * @param payload is inserted text with parsable structure
	 * @param allowsSubmit
	 */
    public final void show(String title, String message, String payload, boolean allowsSubmit)
    {
        setTitle(title);
        label.setText(toHtml(message));
        textArea.setText(payload);
        submitEnabled = allowsSubmit;
        if(submitEnabled)
            cancelButton.setVisible(true);
        else
            cancelButton.setVisible(false);
        setSize(600, 520);
        setVisible(true);
    }

	/***
	 * @param payload slightly formatted or simple text to translate into html.
	 * @return html structure close to plain text
	 */
    private String toHtml(String s)
    {
        int i = -1;
        int j = s.indexOf("\n");
        String html = "<html><body>";
        // Each newline-ended line is appended with a br tag and empty lines are dropped: "a\n\nb"
        // yields "<html><body>a<br>b</body></html>", the final "b" coming from the tail step
        // below.
        for(;j > 0; j = s.indexOf("\n", i + 1)) {
            if(j > i + 1)//-- skips empty lines
                html = html + s.substring(i + 1, j) + "<br>";
            i = j;
        }

        // Appends any text after the last newline. A message beginning with a newline gives j = 0,
        // so the loop never runs and the whole message is appended as it is.
        if(i < s.length() - 1)
            html = html + s.substring(i + 1);
        html = html + "</body></html>";
        return html;
    }

	/**
	 * OK and Cancel buttons actions.
	 */
    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        String command = actionevent.getActionCommand();
        //-- passes the text to the manager
        if(command.equals("OK"))
        {
            // Without submit, OK only clears and hides, the same as Cancel.
            if(submitEnabled)
                manager.loadReport(textArea.getText());
            textArea.setText("");
            setVisible(false);
        }
        //-- hides out and clears
        if(command.equals("can"))
        {
            textArea.setText("");
            setVisible(false);
        }
    }

	/**
	 * Clears and hides.
	 */
    private void clearAndHide()
    {
        textArea.setText("");
        setVisible(false);
    }
    
    /**
     * Static entry for the window listener, which reaches the private clearAndHide through it.
     */
    static final void closeFromListener(PasteDialog dialog) {
    	dialog.clearAndHide();
    }

}
