/*
 * Lists the saved messages from the database in a drawer-equipped screen and lets the user delete
 * or edit one, or create a new one. Clicking a row reveals that row's delete and edit buttons and
 * hides those of the row clicked before. Deleting reloads the list through
 * visualizzaMessaggiSalvati, which swaps in a fresh cursor and closes the old one. Editing,
 * creating, going home and pressing Back each start another screen and finish this one. The row id
 * for editing and the drawer switch state are shared with other screens through default shared
 * preferences.
 */
package it.tellelio.whatappsender;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Switch;

public class msgSalvati extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Adapter currently on the list; this screen owns its cursor and closes it on reload or
     * destroy.
     */
    SimpleCursorAdapter simpleCursorAdapter;
    gestoreDb myDb;
    /**
     * Row whose edit buttons were last revealed, so the next click can hide them again.
     */
    View visualePrecedente;
    ListView messaggi;
    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawerLayout;
    Switch ptSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_msg_salvati);

        //Colleghiamo la listView allo specifico oggetto
        messaggi = findViewById(R.id.listaMessaggi);

        //Creiamo un nuovo gestore per accedere al database
        myDb = new gestoreDb(this);

        //Permettiamo di gestire le risposte al click del mouse
        messaggi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // id is the row's _id value, because SimpleCursorAdapter takes row ids from that
            // column.
            public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {

                //Se gli elementi di edit sono visibili li nascondiamo
                try {

                    // On the first click visualePrecedente is still null, so this throws and the
                    // catch only logs it.
                    ImageButton btnCancella = visualePrecedente.findViewById(R.id.imbtnCancella);
                    btnCancella.setVisibility(View.INVISIBLE);
                    ImageButton btnModifica = visualePrecedente.findViewById(R.id.imbtnModifica);
                    btnModifica.setVisibility(View.INVISIBLE);

                } catch (Exception exx) {
                    Log.e("Test Click", String.valueOf(exx));
                }

                //Catturiamo la view in tempo reale
                visualePrecedente = view;

                //Visualizziamo l'imbutton per la cancellazione del dato
                ImageButton btnCancella = view.findViewById(R.id.imbtnCancella);
                btnCancella.setVisibility(View.VISIBLE);

                // A new listener replaces the old one on every click, so it always deletes the row
                // clicked last.
                btnCancella.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //Richiamiamo la funzione di cancellazione
                        myDb.cancellaRiga(id);

                        //Visualizziamo nuovamente i messaggi salvati
                        visualizzaMessaggiSalvati();
                    }
                });

                ImageButton btnModifica = view.findViewById(R.id.imbtnModifica);
                btnModifica.setVisibility(View.VISIBLE);

                btnModifica.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The id goes to msgModifica through shared preferences under
                        // idModificaMessaggio, stored as text, e.g. row 7 becomes "7".
                        SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(msgSalvati.this);
                        SharedPreferences.Editor editor = perferences.edit();
                        editor.putString("idModificaMessaggio", String.valueOf(id));
                        editor.apply();

                        Intent ai = new Intent(msgSalvati.this, msgModifica.class);
                        startActivity(ai);
                        finish();
                    }
                });
            }
        });

/////////////////////////////////////INIZIO CODICE MENU OFFCANVAS///////////////////////////////////////////////////////////////////
        NavigationView navigationView = findViewById(R.id.navigation_view);

        // The drawer's home entry is shown here so this screen can return to MainActivity.
        navigationView.getMenu().findItem(R.id.home).setVisible(true);
        mDrawerLayout = findViewById(R.id.layoutPrincipale);
        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.apri, R.string.chiudi);
        mDrawerLayout.addDrawerListener(mToggle);
        // syncState aligns the toggle icon with the drawer's current open or closed state.
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Drawer item clicks are routed to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);




        //Crea l'azione che succede alla pressione di un pulsante
        final FloatingActionButton fabNuovo = findViewById(R.id.floatingNuovo);
        fabNuovo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent ai = new Intent(msgSalvati.this, msgNuovo.class);
                startActivity(ai);
                finish();
            }
        });

        //AVVIA LA SEQUENZA DI APERTURA DELLA FINESTRA
        visualizzaMessaggiSalvati();

    }





///////////////////////////////////////////OPZIONI DEL MENU ///////////////////////////////
//INDENTIFICAZIONE DELL'ELEMENTO SELEZIONATO NELLA BARRA DI MENU
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only a tap on the drawer toggle enters this branch; the switch is looked up here,
        // presumably from the drawer layout.
        if (mToggle.onOptionsItemSelected(item)) {
            //imposto il switch
            ptSwitch = findViewById(R.id.pulsanteSwitch);

            //Leggiamo l'attuale stato del pulsante switch dalla memoria condivisa
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(msgSalvati.this);
            // Default "disattivo" leaves the switch off when nothing has been stored yet.
            String statodClickSwitch = prefs.getString("pulsanteSwitch", "disattivo");

            //Modifichiamo lo switch a seconda della memoria letta
            if(statodClickSwitch.equals("attivo")) {
                ptSwitch.setChecked(true);
            } else if(statodClickSwitch.equals("disattivo")) {
                ptSwitch.setChecked(false);
            } else {
                // Any other stored value leaves the switch in whatever state it already had.
                Log.e("Lettura pulsante switch", "stato non riconosciuto");
            }

            // The listener is set again on each toggle tap and writes the switch's new state
            // straight back to preferences.
            ptSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Switch ptSwitch = findViewById(R.id.pulsanteSwitch);
                    //Aggiorno le preferenze
                    if (ptSwitch.isChecked()) {
                        SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(msgSalvati.this);
                        SharedPreferences.Editor editor = perferences.edit();
                        editor.putString("pulsanteSwitch", "attivo");
                        editor.apply();
                    } else {
                        SharedPreferences perferences = PreferenceManager.getDefaultSharedPreferences(msgSalvati.this);
                        SharedPreferences.Editor editor = perferences.edit();
                        editor.putString("pulsanteSwitch", "disattivo");
                        editor.apply();
                    }
                }
            });
            // True tells the framework the toggle consumed the tap.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }













    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Only the home entry is acted on; other items do nothing.
        int id = item.getItemId();
        if (id == R.id.home) {
            Intent ai = new Intent(msgSalvati.this, MainActivity.class);
            startActivity(ai);
            finish();
        }
        // Returning false leaves the tapped item unhighlighted.
        return false;
    }









    /**
     * Rebuilds the list from a fresh query, called at startup and after each delete.
     */
    private void visualizzaMessaggiSalvati() {
        try {
            // The cursor shown until now is closed once the list has let go of it, below.
            SimpleCursorAdapter adattatorePrecedente = simpleCursorAdapter;

            //Trasferisco il cursore dei dati nella lista
            Cursor dati = myDb.leggiTuttiDati();

            // On a null cursor the old adapter stays on the list and its cursor is not closed.
            if (dati == null) {
                Log.e("ListView", "Non riesco ad accedere ai dati");
            } else {

                // An empty cursor empties the list, so a deleted last message does not stay on it.
                if (dati.getCount() == 0) {
                    Log.i("ListView", "Non c'è nulla da visualizzare");
                    messaggi.setAdapter(null);
                    dati.close();
                } else {

                    // The cursor must have an _id column for SimpleCursorAdapter; these three
                    // columns fill the three text views of each row in order.
                    String[] fromFieldNames = new String[]{"_id", "nome", "descrizione"};
                    int[] toViewIds = new int[]{R.id.txtId, R.id.txtListNome, R.id.txtListDescrizione};

                    // Flags 0 register no content observer, so the list changes only when this
                    // method runs again.
                    simpleCursorAdapter = new SimpleCursorAdapter(msgSalvati.this, R.layout.elenco_messaggi, dati, fromFieldNames, toViewIds, 0);

                    messaggi.setAdapter(simpleCursorAdapter);


                }

                // The old cursor is closed only after the list holds the new adapter or none, so
                // the list never reads a closed cursor.
                if (adattatorePrecedente != null) {
                    adattatorePrecedente.getCursor().close();
                }
            }
        } catch (Exception exx) {
            Log.e("ListView", "C'è stato un problemino ! ");
            Log.e("ListView", exx.toString());
        }
    }


    @Override
    protected void onDestroy() {
        // The list's cursor and the database stay open while the screen lives, and close with it.
        if (simpleCursorAdapter != null) {
            // The cursor is closed before the database it came from.
            simpleCursorAdapter.getCursor().close();
        }
        myDb.close();
        super.onDestroy();
    }

    //Ritorniamo al menu principale quando premiamo il pulsante INDIETRO
    public void onBackPressed() {

        // Back always opens MainActivity instead of returning to whichever screen opened this one.
        Intent ai = new Intent(msgSalvati.this, MainActivity.class);
        startActivity(ai);
        finish();
    }




}
