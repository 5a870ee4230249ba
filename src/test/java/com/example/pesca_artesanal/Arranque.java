/*
 * Robolectric creates, starts and resumes MainActivity, and imprimir then walks the decor view
 * tree depth first. After that the window is drawn into a bitmap, and native graphics mode makes
 * that drawing produce real pixels.
 */
package com.example.pesca_artesanal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (bash run.sh start), not a test: the launcher activity as a user first opens it,
 * its visible texts printed and its window saved as target/inicio.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void iniciar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        imprimir(decor);
        // The bitmap takes the decor's laid-out size, so setup must come first; a view that was
        // never laid out has width 0, which createBitmap rejects.
        Bitmap imagen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(imagen));
        // The target directory must exist under the working directory, or FileOutputStream throws.
        // Try-with-resources closes the file even if compress fails.
        try (FileOutputStream salida = new FileOutputStream("target/inicio.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Imagen: target/inicio.png");
    }

    private void imprimir(View v) {
        // Returning on a hidden view prunes its whole subtree.
        if (!v.isShown()) {
            return;
        }
        // EditText is tested first because it extends TextView. Fields print their hint, and other
        // texts print only when non-empty.
        if (v instanceof EditText) {
            System.out.println("[campo] " + ((EditText) v).getHint());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                imprimir(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
