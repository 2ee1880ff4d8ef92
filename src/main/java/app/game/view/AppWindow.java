/*
 * Connects Swing to AppHolder.instance, the single app object the window serves. Every paint
 * clears an offscreen image to black, lets AppHolder draw into it through a Canvas, and then
 * copies the image onto the panel. One TouchEvent is kept in a field for a whole left-button
 * gesture: a press creates it, each drag moves it, and the release ends it, and the same object
 * goes to onTouch each time. The open method must run on the Swing thread. It builds the frame,
 * reports minimising and restoring as AppHolder activity, and hands AppHolder a callback that
 * repaints the panel.
 */
package app.game.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import input.touch.Canvas;
import input.touch.KeyCode;
import input.touch.KeyInput;
import input.touch.TouchEvent;

/**
 * The Swing window: paints AppHolder's screen and dialogs through an offscreen image, turns a
 * mouse press, drag and release into one TouchEvent, typed characters into AppHolder's char input
 * and Escape into KeyCode.BACK. A right click or the menu key opens the screen's menu.
 */
public class AppWindow extends JPanel {
    /**
     * Kept between paints and rebuilt only when the panel's size no longer matches it.
     */
    private BufferedImage buffer;
    /**
     * The left-button gesture in progress. It is null before the first press and after each
     * release, and a right press never sets it.
     */
    private TouchEvent gesture;

    public AppWindow() {
        setFocusable(true);
        // AppHolder's size becomes the preferred size, so the later pack in open sizes the frame
        // to it.
        setPreferredSize(new Dimension(AppHolder.instance.getWidth(), AppHolder.instance.getHeight()));
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Takes the keyboard focus on every click so the key listener below keeps
                // receiving Escape and typed characters.
                requestFocusInWindow();
                if (SwingUtilities.isRightMouseButton(e)) {
                    AppHolder.instance.openMenu();
                    return;
                }
                // Each left press starts a new TouchEvent. Drags and the release then update this
                // same object rather than making new ones.
                gesture = new TouchEvent(e.getX(), e.getY());
                gesture.setTime(e.getWhen());
                AppHolder.instance.onTouch(gesture);
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                // Drags that follow a right press, or come after a release, find no gesture and
                // are dropped.
                if (gesture != null) {
                    gesture.moveTo(e.getX(), e.getY());
                    gesture.setTime(e.getWhen());
                    AppHolder.instance.onTouch(gesture);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (gesture != null) {
                    // The field is cleared before the release is delivered, so drags arriving
                    // before the next press are ignored.
                    TouchEvent ended = gesture;
                    gesture = null;
                    ended.releaseAt(e.getX(), e.getY());
                    ended.setTime(e.getWhen());
                    AppHolder.instance.onTouch(ended);
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    // Escape becomes the BACK key code and carries the Escape character, 27, as
                    // its char.
                    AppHolder.instance.onKey(new KeyInput(KeyCode.BACK, (char) 27));
                } else if (e.getKeyCode() == KeyEvent.VK_CONTEXT_MENU) {
                    AppHolder.instance.openMenu();
                }
            }

            @Override
            public void keyTyped(KeyEvent e) {
                char ch = e.getKeyChar();
                // Escape also produces a typed event with char 27. Skipping it here keeps Escape
                // from reaching typeChar as well as onKey.
                if (ch != KeyEvent.CHAR_UNDEFINED && ch != 27) {
                    AppHolder.instance.typeChar(ch);
                }
            }
        });
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // Zero sizes that occur while the window is being laid out are not passed on, so
                // AppHolder never receives a zero width or height.
                if (getWidth() > 0 && getHeight() > 0) {
                    AppHolder.instance.setWindowSize(getWidth(), getHeight());
                }
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Clamped to at least 1 because BufferedImage rejects a zero width or height.
        int w = Math.max(1, getWidth()), h = Math.max(1, getHeight());
        if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
            buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        }
        Graphics2D bg = buffer.createGraphics();
        bg.setColor(Color.BLACK);
        // The whole image is cleared every frame, so nothing from the previous frame shows through
        // where AppHolder leaves gaps.
        bg.fillRect(0, 0, w, h);
        AppHolder.instance.paint(new Canvas(bg));
        bg.dispose();
        // The image is fully in memory, so no ImageObserver is needed.
        g.drawImage(buffer, 0, 0, null);
    }

    /** Opens the window showing AppHolder; call it on the Swing thread. */
    public static JFrame open(String title) {
        final AppWindow panel = new AppWindow();
        JFrame frame = new JFrame(title);
        // Closing the window ends the whole program.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setContentPane(panel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        // Minimising makes AppHolder inactive, and restoring makes it active again.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowIconified(WindowEvent e) {
                AppHolder.instance.setActive(false);
            }

            @Override
            public void windowDeiconified(WindowEvent e) {
                AppHolder.instance.setActive(true);
            }
        });
        // AppHolder's repaint requests end up in panel.repaint, which schedules paintComponent on
        // the Swing thread.
        AppHolder.instance.setRepainter(new Runnable() {
            @Override
            public void run() {
                panel.repaint();
            }
        });
        frame.setVisible(true);
        // Focus is requested after setVisible, because a component that is not yet shown cannot
        // take focus.
        panel.requestFocusInWindow();
        return frame;
    }
}
