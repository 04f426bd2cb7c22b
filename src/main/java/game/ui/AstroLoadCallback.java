/*
 * Receives the result of fetching the astrogation file and loads it into the window's live and
 * report galaxies. On data it parses the XML into a fresh GameState, saves it through the orders
 * manager and loads both galaxies. On failure it falls back to the archived copy that the orders
 * manager loads, and if that also fails it shows the "GalN" filter card instead of "Gal". Every
 * path ends by refreshing the window title and menus.
 */
package game.ui;

import app.orders.OrdersManager;
import comms.ResultCallback;
import galaxy.GameState;
import galaxy.GameXmlHandler;

import java.io.ByteArrayInputStream;

final class AstroLoadCallback implements ResultCallback
{
    final GameWindow window;

    AstroLoadCallback(GameWindow window)
    {
        this.window = window;
    }

    public final void onFailure()
    {
        this.window.setStatus("Failed to get astrogation file, using archived");
        GameState gameState = new GameState();
        OrdersManager ordersManager = GameWindow.getOrdersManagerOf(this.window);
        // tryLoadAstro fills the fresh state and reports success; the galaxies are loaded only
        // when it succeeds, so a failed fallback leaves them untouched.
        if (!ordersManager.tryLoadAstro(gameState))
        {
            this.window.setStatus("Failed to get astrogation file");
            GameWindow.getFilterCardsOf(this.window).show(GameWindow.getFilterPanelOf(this.window), "GalN");
        }
        else
        {
            this.window.setStatus("Using OLD astrogation file.  Could not download new one.");
            GameWindow.getLiveGalaxyOf(this.window).load(gameState);
            GameWindow.getReportGalaxyOf(this.window).load(gameState);
            GameWindow.getFilterCardsOf(this.window).show(GameWindow.getFilterPanelOf(this.window), "Gal");
        }
        this.window.updateTitle();
        GameWindow.invokeUpdateMenus(this.window);
    }

    public final void onData(String data)
    {
        try
        {
            GameState gameState = new GameState();
            // String.getBytes uses the platform default charset, so the XML text is turned back
            // into bytes in that charset before parsing.
            GameXmlHandler.parse(
                    new ByteArrayInputStream(data.getBytes()),
                    gameState);
            OrdersManager ordersManager = GameWindow.getOrdersManagerOf(this.window);
            // The astrogation goes to saveAstro before either galaxy loads the state.
            ordersManager.saveAstro(gameState);
            GameWindow.getLiveGalaxyOf(this.window).load(gameState);
            GameWindow.getReportGalaxyOf(this.window).load(gameState);
            this.window.setStatus("Astrogation done.");
            GameWindow.getFilterCardsOf(this.window).show(GameWindow.getFilterPanelOf(this.window), "Gal");
        } catch (Exception e)
        {
            // Any exception from parsing, saving or loading lands here; onFailure then tries the
            // archived file and sets its own status, card, title and menus.
            this.window.setStatus("Could not read astro file");
            GameWindow.getFilterCardsOf(this.window).show(GameWindow.getFilterPanelOf(this.window), "Gal");
            onFailure();
        }
        this.window.updateTitle();
        GameWindow.invokeUpdateMenus(this.window);
    }

    public final void onSubmitted()
    {
        // intentional empty
    }

    public final void onCancel()
    {
        // intentional empty
    }
}
