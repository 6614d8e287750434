/*
 * Exercises the saved-message list and its new and edit forms under Robolectric, seeding and
 * checking rows directly through gestoreDb. Each screen is built with avvia from the intent that
 * aperta takes off the previous one, after aperta checks the target class and that the previous
 * screen finished, so the tests follow the real navigation chain. tocca taps a list row the way a
 * user does, and descrizione reads a row's description back by id.
 */
package it.tellelio.whatappsender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** L'elenco dei messaggi salvati e i moduli per crearli e modificarli. */
@RunWith(RobolectricTestRunner.class)
public class msgSalvatiTest {

    /**
     * The tests expect an empty table at the start, so inserted rows get ids 1, 2 and so on in
     * order; descrizione(2) relies on this.
     */
    gestoreDb db = new gestoreDb(RuntimeEnvironment.getApplication());

    /**
     * A null intent builds the activity with a default one, which the tests for a missing row id
     * need.
     */
    static <T extends Activity> T avvia(Class<T> classe, Intent intenzione) {
        return Robolectric.buildActivity(classe, intenzione).setup().get();
    }

    /** Verifica che l'activity abbia aperto la schermata attesa e si sia chiusa; ne ritorna l'intent. */
    static Intent aperta(Activity da, Class<?> attesa) {
        Intent intenzione = shadowOf(da).getNextStartedActivity();
        assertEquals(attesa.getName(), intenzione.getComponent().getClassName());
        assertTrue(da.isFinishing());
        return intenzione;
    }

    static ListView lista(msgSalvati s) {
        return s.findViewById(R.id.listaMessaggi);
    }

    /** Tocca la riga come l'utente: i pulsanti della riga compaiono. */
    static View tocca(msgSalvati s, int posizione) {
        ListView l = lista(s);
        View riga = l.getChildAt(posizione);
        // performItemClick takes the row view, position and id, the same values a real tap hands
        // to the list's click listener.
        l.performItemClick(riga, posizione, l.getItemIdAtPosition(posizione));
        assertEquals(View.VISIBLE, riga.findViewById(R.id.imbtnModifica).getVisibility());
        return riga;
    }

    String descrizione(long id) {
        Cursor c = db.leggiRiga(String.valueOf(id));
        // Column 2 is read as the description; an empty cursor means the id no longer exists, and
        // the method returns null.
        return c.getCount() == 0 ? null : c.getString(2);
    }

    @Test
    public void elencoENuovoMessaggio() {
        db.inserisciDati("Saluto", "Ciao");
        msgSalvati s = avvia(msgSalvati.class, null);
        assertEquals(1, lista(s).getCount());
        assertEquals("Ciao", ((TextView) lista(s).getChildAt(0).findViewById(R.id.txtListDescrizione)).getText().toString());

        // The floating button opens the blank form. Saving Ritardo adds it as row 2 and returns to
        // a list of two.
        s.findViewById(R.id.floatingNuovo).performClick();
        msgNuovo n = avvia(msgNuovo.class, aperta(s, msgNuovo.class));
        ((EditText) n.findViewById(R.id.txtNome)).setText("Ritardo");
        ((EditText) n.findViewById(R.id.txtDescrizione)).setText("Arrivo tra 10 minuti");
        n.findViewById(R.id.btnSalva).performClick();
        assertEquals(2, lista(avvia(msgSalvati.class, aperta(n, msgSalvati.class))).getCount());
        assertEquals("Arrivo tra 10 minuti", descrizione(2));
    }

    @Test
    public void modificaDelMessaggioToccato() {
        db.inserisciDati("Saluto", "Ciao");
        db.inserisciDati("Cena", "A cena?");
        msgSalvati s = avvia(msgSalvati.class, null);
        tocca(s, 0);
        // Tapping row 1 after row 0 hides row 0's buttons, so only one row shows them at a time.
        // Row 1's edit button opens msgModifica for that row.
        tocca(s, 1).findViewById(R.id.imbtnModifica).performClick();
        assertEquals(View.INVISIBLE, lista(s).getChildAt(0).findViewById(R.id.imbtnModifica).getVisibility());

        msgModifica m = avvia(msgModifica.class, aperta(s, msgModifica.class));
        EditText descrizione = m.findViewById(R.id.txtDescrizione);
        // The form is filled from row 2, and saving changes only that row, leaving row 1 as it
        // was.
        assertEquals("A cena?", descrizione.getText().toString());
        descrizione.setText("A pranzo?");
        m.findViewById(R.id.btnSalva).performClick();
        aperta(m, msgSalvati.class);
        assertEquals("A pranzo?", descrizione(2));
        assertEquals("Ciao", descrizione(1));
    }

    @Test
    public void modificaSenzaIdTornaAllElenco() {
        // Without an intent naming a row, the form shows the problema toast and goes back to the
        // list.
        msgModifica m = avvia(msgModifica.class, null);
        assertEquals(m.getString(R.string.problema), ShadowToast.getTextOfLatestToast());
        aperta(m, msgSalvati.class);
    }

    @Test
    public void cancellaAncheLUltimoMessaggio() {
        db.inserisciDati("Saluto", "Ciao");
        msgSalvati s = avvia(msgSalvati.class, null);
        tocca(s, 0).findViewById(R.id.imbtnCancella).performClick();
        // Idling the looper lets the deletion and refresh finish; the list ends with no rows even
        // when the deleted one was the last.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lista(s).getChildCount());
        assertNull(descrizione(1));
    }

    @Test
    public void indietroDaElencoEModulo() {
        msgSalvati s = avvia(msgSalvati.class, null);
        // Back on the list returns to the keypad screen. Back on the new form returns to the list
        // and saves nothing, even though a name was typed.
        s.onBackPressed();
        aperta(s, MainActivity.class);

        msgNuovo n = avvia(msgNuovo.class, null);
        ((EditText) n.findViewById(R.id.txtNome)).setText("Bozza");
        n.onBackPressed();
        aperta(n, msgSalvati.class);
        assertEquals(0, db.leggiTuttiDati().getCount());
    }
}
