/*
 * Starts the mouseCords program, finds its showing window by title, sends it a synthetic
 * mouse-move event and checks that the label shows the event's screen coordinates.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** mouseCords shows the pointer's screen coordinates. */
class MouseCordsTest {

    @Test
    void mouseCordsShowsThePointerPosition() {
        mouseCords.main(new String[0]);
        // getFrames can return frames left over from earlier tests, so the title and isShowing
        // pick out this program's live window.
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && frame.getTitle().equals("Mouse Coordinate Finder")) {
                // The window position 10,20 differs from the screen position 110,220, so the
                // assertion shows which pair the label uses.
                frame.dispatchEvent(new MouseEvent(frame, MouseEvent.MOUSE_MOVED, 0, 0, 10, 20, 110, 220, 0, false, MouseEvent.NOBUTTON));
                assertEquals("Mouse Coordinates: X=110 Y=220", TestSupport.find(frame, JLabel.class, label -> true).getText());
                frame.dispose();
                return;
            }
        }
        fail("no Mouse Coordinate Finder window");
    }
}
