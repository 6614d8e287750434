package it.tellelio.whatappsender;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Avvio dell'app sotto Robolectric: come il launcher, chiede al package manager l'intent di avvio
 * del pacchetto, avvia quell'activity e stampa cosa mostra. Si lancia con
 * mvn -q test -Dtest=Avvio
 */
@RunWith(RobolectricTestRunner.class)
public class Avvio {

    @Test
    public void avvia() throws Exception {
        Intent avvio = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("it.tellelio.whatappsender");
        Activity schermata = Robolectric.buildActivity(
                Class.forName(avvio.getComponent().getClassName()).asSubclass(Activity.class), avvio).setup().get();
        System.out.println("Activity: " + schermata.getClass().getSimpleName()
                + " (" + schermata.getTitle() + ")");
        System.out.println("txtPrefisso: " + ((TextView) schermata.findViewById(R.id.txtPrefisso)).getText());
        System.out.println("txtNumero: " + ((TextView) schermata.findViewById(R.id.txtNumero)).getText());
    }
}
