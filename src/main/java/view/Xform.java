package view;

import javafx.scene.Group;
import javafx.scene.transform.Rotate;

/**
 * Gruppe mit eigenen Drehungen um die x- und y-Achse; das Setzen der Winkel dreht alles, was sie
 * enthaelt, um den Ursprung.
 */
public class Xform extends Group {

    public Rotate rx = new Rotate(0, Rotate.X_AXIS);
    public Rotate ry = new Rotate(0, Rotate.Y_AXIS);

    public Xform() {
        // The list applies its last entry first, so content turns about x, then about y.
        getTransforms().addAll(ry, rx);
    }
}
