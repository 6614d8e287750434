/*
 * Drives MainActivity under Robolectric through its keypad, country prefix, send button, side
 * menu, message switch and back key. Each test builds a fresh activity with avvia, clicks views by
 * id with premi and reads the number field with numero. Checks cover the shown text, the view
 * intent started, toasts and saved preferences. Saved messages and the switch preference are
 * written before the activity is built, so they already exist when it starts.
 */
package it.tellelio.whatappsender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** La schermata della tastiera, il suo menu laterale e l'invio del link. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup takes the activity through create, start and resume and makes it visible, so its views
     * can be clicked at once.
     */
    MainActivity avvia() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void premi(MainActivity a, int... tasti) {
        for (int tasto : tasti) {
            a.findViewById(tasto).performClick();
        }
    }

    static String numero(MainActivity a) {
        return ((TextView) a.findViewById(R.id.txtNumero)).getText().toString();
    }

    @Test
    public void tastieraScriveCancellaERimetteIlSegnaposto() {
        MainActivity a = avvia();
        String segnaposto = a.getString(R.string.txtInserisciNumero);
        // Deleting on an empty field keeps the placeholder. After 3470, each delete drops the last
        // digit, and removing the final digit of 347 brings the placeholder back instead of
        // leaving an empty field.
        premi(a, R.id.btnCancella);
        assertEquals(segnaposto, numero(a));
        premi(a, R.id.btn3, R.id.btn4, R.id.btn7, R.id.btn0);
        assertEquals("3470", numero(a));
        premi(a, R.id.btnCancella);
        assertEquals("347", numero(a));
        premi(a, R.id.btnCancella, R.id.btnCancella, R.id.btnCancella);
        assertEquals(segnaposto, numero(a));
    }

    @Test
    @Config(qualifiers = "it-rIT")
    public void prefissoDelPaese() {
        // Under the Italian locale qualifier the prefix field shows +39.
        assertEquals("+39", ((TextView) avvia().findViewById(R.id.txtPrefisso)).getText().toString());
    }

    @Test
    public void invioSenzaMessaggio() {
        MainActivity a = avvia();
        // Digits 5, 5, 5 after the default +1 prefix give phone=+1555. With no switch preference
        // saved, no text parameter is added.
        premi(a, R.id.btn5, R.id.btn5, R.id.btn5, R.id.bttInvia);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=+1555", link.getDataString());
    }

    @Test
    public void invioConIlMessaggioScelto() {
        gestoreDb db = new gestoreDb(RuntimeEnvironment.getApplication());
        db.inserisciDati("Saluto", "Ciao");
        db.inserisciDati("Cena", "A cena alle 8 & porta il vino?");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("pulsanteSwitch", "attivo").apply();
        MainActivity a = avvia();
        ((Spinner) a.findViewById(R.id.selezionaMessaggio)).setSelection(1);
        // Idling the main looper lets the spinner deliver the new selection before sending;
        // position 1 is the second saved message.
        shadowOf(Looper.getMainLooper()).idle();
        premi(a, R.id.btn2, R.id.bttInvia);
        // The text is form-encoded: spaces become +, & becomes %26 and ? becomes %3F, so the
        // message stays inside its parameter.
        assertEquals("https://api.whatsapp.com/send?phone=+12&text=A+cena+alle+8+%26+porta+il+vino%3F",
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void invioSenzaNumero() {
        MainActivity a = avvia();
        premi(a, R.id.bttInvia);
        // With no digits entered, sending only shows the noNumeroInserito toast and starts no
        // activity.
        assertEquals(a.getString(R.string.noNumeroInserito), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void switchDelMenuSalvaLoStatoEMostraLoSpinner() {
        MainActivity a = avvia();
        View spinner = a.findViewById(R.id.selezionaMessaggio);
        assertEquals(View.GONE, spinner.getVisibility());
        // The home item opens the side menu that holds the switch, and the call must report the
        // item as handled.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        premi(a, R.id.pulsanteSwitch);
        // Each toggle stores attivo or disattivo under pulsanteSwitch and shows or hides the
        // message spinner to match.
        assertEquals("attivo", PreferenceManager.getDefaultSharedPreferences(a).getString("pulsanteSwitch", null));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        premi(a, R.id.pulsanteSwitch);
        assertEquals("disattivo", PreferenceManager.getDefaultSharedPreferences(a).getString("pulsanteSwitch", null));
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void menuLateraleTraTastieraEMessaggi() {
        MainActivity a = avvia();
        NavigationView menu = a.findViewById(R.id.navigation_view);
        assertFalse(menu.getMenu().findItem(R.id.home).isVisible());
        // Choosing saved messages starts msgSalvati and finishes this screen; from there the home
        // entry leads back here.
        a.onNavigationItemSelected(menu.getMenu().findItem(R.id.msgSalvati));
        msgSalvati s = msgSalvatiTest.avvia(msgSalvati.class, msgSalvatiTest.aperta(a, msgSalvati.class));
        NavigationView menuLista = s.findViewById(R.id.navigation_view);
        s.onNavigationItemSelected(menuLista.getMenu().findItem(R.id.home));
        msgSalvatiTest.aperta(s, MainActivity.class);
    }

    @Test
    public void doppioToccoIndietroPerUscire() {
        MainActivity a = avvia();
        a.onBackPressed();
        assertEquals(a.getString(R.string.messaggioDoppioTocco), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Waiting 2.1 s lets the first press lapse, so the next press counts as a new first press;
        // a third press right after it closes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
