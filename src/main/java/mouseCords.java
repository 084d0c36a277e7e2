/*
 * Opens a window whose label shows the pointer's position, updated on each mouse move over the
 * frame. Screen coordinates are used, so the values do not depend on where the window sits.
 * Closing the window exits the program.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;

public class mouseCords {

    public static void main(String[] args) {
        JFrame frame = new JFrame("Mouse Coordinate Finder");
        JLabel coordinateLabel = new JLabel("Move the mouse to see coordinates", JLabel.CENTER);
        coordinateLabel.setFont(new Font("Arial", Font.BOLD, 16));
        coordinateLabel.setPreferredSize(new Dimension(400, 100));
        
        frame.add(coordinateLabel);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // pack sizes the window from the label's 400 by 100 preferred size.
        frame.pack();
        frame.setVisible(true);

        frame.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                int x = e.getXOnScreen();
                int y = e.getYOnScreen();
                coordinateLabel.setText("Mouse Coordinates: X=" + x + " Y=" + y);
            }
        });
    }
}
