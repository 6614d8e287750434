/*
 * Dial-pad screen that builds a phone number and opens a send link for it, optionally with a saved
 * message. The digit buttons append to tvNumero, and tvPrefisso gets a calling prefix derived from
 * the device locale. A drawer switch, stored in default shared preferences under "pulsanteSwitch"
 * as "attivo" or "disattivo", sets whether the message spinner is shown and whether the chosen
 * description is added as text. The spinner reads gestoreDb rows through a SimpleCursorAdapter
 * whose cursor stays open until onDestroy. In onCreate, myDb must exist before spinner() runs,
 * because popolaSpinner queries it.
 */
package it.tellelio.whatappsender;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;

    /**
     * Shows the prefix built by ottieniPrefissoInternazionale, or an empty string when the locale
     * has no match.
     */
    TextView tvPrefisso ;
    /**
     * Holds either the typed digits or the txtInserisciNumero placeholder, never both.
     */
    TextView tvNumero;
    Button btInvia;
    Button btCancella;
    Button bt0;
    Button bt1;
    Button bt2;
    Button bt3;
    Button bt4;
    Button bt5;
    Button bt6;
    Button bt7;
    Button bt8;
    Button bt9;
    /**
     * Scratch string used only by the delete button to build the shortened number.
     */
    String accorcia;
    Spinner mioSpinner;
    /**
     * Stays null when the table is empty or binding fails, which is why onDestroy checks it before
     * closing the cursor.
     */
    SimpleCursorAdapter simpleCursorAdapter;
    gestoreDb myDb;
    Switch ptSwitch;
    /**
     * True only during the intervalloDoppioTocco window after a first back press.
     */
    private boolean controlloDoppioTocco = false;
    /**
     * Milliseconds: 2000 gives a 2-second window for the second back press.
     */
    int intervalloDoppioTocco = 2000;
    /**
     * Description of the spinner row last selected, appended as text when the switch is "attivo";
     * set to "" when the table is empty or nothing is selected.
     */
    String messaggioSelezionato;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tvPrefisso = findViewById(R.id.txtPrefisso);
        tvNumero = findViewById(R.id.txtNumero);

        // The drawer toggle must exist before onOptionsItemSelected can be reached.
        visualizzoMenuLaterale();

        tvPrefisso.setText(ottieniPrefissoInternazionale());

        // Applies the stored switch state to the spinner's visibility before any drawer
        // interaction.
        visualizzaSpinner();

        myDb = new gestoreDb(this);

        leggiTastiera();

        spinner();

        inviaMessaggio();
    }

    @Override
    public void onResume(){
        // Runs on every return to this screen, so a number typed before leaving is replaced by the
        // placeholder.
        super.onResume();
        Log.i("Stato App", "onResume !");

        tvNumero = findViewById(R.id.txtNumero);
        tvNumero.setText(R.string.txtInserisciNumero);
    }


    /**
     * Called before each digit is appended, so the first press turns the placeholder into "" and
     * then "3", not placeholder plus "3".
     */
    public void controllaNumeroIniziale(){

        tvNumero = findViewById(R.id.txtNumero);

        if(tvNumero.getText().equals(getString(R.string.txtInserisciNumero))){
            tvNumero.setText("");
        }

    }

    /**
     * Counterpart of controllaNumeroIniziale: after the last digit is deleted, "" becomes the
     * placeholder again.
     */
    public void controllaNumeroSeVuoto(){
        tvNumero = findViewById(R.id.txtNumero);

        if(tvNumero.getText().equals("")){
            tvNumero.setText(R.string.txtInserisciNumero);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // True only for taps on the drawer toggle icon; the switch is then synced to the stored
        // state, and a listener is attached to it.
        if(mToggle.onOptionsItemSelected(item)){
            Log.i("Menu laterale ", "--> Eccomi ! ");

            ptSwitch = findViewById(R.id.pulsanteSwitch);

            SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
            // Defaults to "disattivo" when the key has never been written, so the switch starts
            // off.
            String stato = myPreferences.getString("pulsanteSwitch", "disattivo");

            if(stato.equals("attivo")) { ptSwitch.setChecked(true); }

            else if(stato.equals("disattivo")) { ptSwitch.setChecked(false); }

            else{
                Log.e("Lettura pulsante switch", "stato non riconosciuto");
            }

            Log.i("Menu laterale ", "--> Arrivo alla lettura pressione dello switch");
            // setOnClickListener replaces any earlier listener, so opening the drawer repeatedly
            // does not stack handlers.
            ptSwitch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Switch ptSwitch = findViewById(R.id.pulsanteSwitch);

                    if(ptSwitch.isChecked()){
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("pulsanteSwitch", "attivo");
                        editor.apply();

                        // The new state is saved with apply() and the visibility is refreshed at
                        // once, so inviaMessaggio and the layout agree on the next send.
                        visualizzaSpinner();
                    }
                    else{
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("pulsanteSwitch", "disattivo");
                        editor.apply();

                        visualizzaSpinner();
                    }
                }
            });

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item){
        int id = item.getItemId();
        Log.i("Menu laterale ", "--> Arrivo alla lettura pressione del testo ");
        if(id == R.id.msgSalvati){
            Log.i("Menu laterale ", "--> premuta scritta ");
            Intent miaIntenzione = new Intent(MainActivity.this, msgSalvati.class);
            startActivity(miaIntenzione);
            finish();
        }

        return false;
    }

    /**
     * Has three outcomes: a null cursor is only logged; an empty cursor is closed and clears the
     * message; otherwise the adapter takes the cursor and keeps it open. Any exception is logged
     * and swallowed, leaving the spinner without an adapter.
     */
    private void popolaSpinner(){
        try {
            Log.i("Spinner", "--> step INIZIO ");

            Cursor dati = myDb.leggiTuttiDati();
            Log.i("Spinner", "--> step 0 ");

            if (dati == null) {
                Log.e("Spinner", "Non riesco ad accedere ai dati");
            } else if (dati.getCount() == 0) {
                Log.i("Spinner", "Non c'è nulla da visualizzare");
                messaggioSelezionato = "";
                dati.close();
            } else {

                // Paired by position with aDoveCopiare, so _id goes to spinnerTxtId, nome to
                // spinnerTxtNome and descrizione to spinnerTxtDescrizione; SimpleCursorAdapter
                // needs the "_id" column present.
                String[] daDoveLeggere = new String[] { gestoreDb.colonna1, gestoreDb.colonna2, gestoreDb.colonna3 };
                Log.i("Spinner", "--> step 1 ");

                int[] aDoveCopiare = new int[] { R.id.spinnerTxtId, R.id.spinnerTxtNome, R.id.spinnerTxtDescrizione };
                Log.i("Spinner", "--> step 2 ");

                // Flag 0 registers no content observer, so rows added later appear only after the
                // spinner is rebuilt.
                simpleCursorAdapter = new SimpleCursorAdapter(this, R.layout.spinner, dati, daDoveLeggere, aDoveCopiare, 0);
                Log.i("Spinner", "--> step 3 ");

                mioSpinner.setAdapter(simpleCursorAdapter);
                Log.i("Spinner", "--> step 4 ");
            }
        }
        catch(Exception ecc){
            Log.e("Spinner", "C'è stato un problemino ! ");
            Log.e("Spinner",ecc.toString());
        }
    }

    /**
     * Every digit button clears the placeholder and then appends its own digit to tvNumero.
     */
    private void leggiTastiera(){

        bt0 = findViewById(R.id.btn0);
        bt0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controllaNumeroIniziale();
                // For example, "12" plus this button gives "123".
                tvNumero.setText(tvNumero.getText() + "0");
            }
        });

        bt1 = findViewById(R.id.btn1);
        bt1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controllaNumeroIniziale();
                tvNumero.setText(tvNumero.getText() + "1");
            }
        });

        bt2 = findViewById(R.id.btn2);
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controllaNumeroIniziale();
                tvNumero.setText(tvNumero.getText() + "2");
            }
        });

        bt3 = findViewById(R.id.btn3);
        bt3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controllaNumeroIniziale();
                tvNumero.setText(tvNumero.getText() + "3");
            }
        });

        bt4 = findViewById(R.id.btn4);
        bt4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controllaNumeroIniziale();
                tvNumero.setText(tvNumero.getText() + "4");
            }
        });

        bt5 = findViewById(R.id.btn5);
        bt5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controllaNumeroIniziale();
                tvNumero.setText(tvNumero.getText() + "5");
            }
        });

        bt6 = findViewById(R.id.btn6);
        bt6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controllaNumeroIniziale();
                tvNumero.setText(tvNumero.getText() + "6");
            }
        });

        bt7 = findViewById(R.id.btn7);
        bt7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controllaNumeroIniziale();
                tvNumero.setText(tvNumero.getText() + "7");
            }
        });

        bt8 = findViewById(R.id.btn8);
        bt8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controllaNumeroIniziale();
                tvNumero.setText(tvNumero.getText() + "8");
            }
        });

        bt9 = findViewById(R.id.btn9);
        bt9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controllaNumeroIniziale();
                tvNumero.setText(tvNumero.getText() + "9");
            }
        });

        btCancella = findViewById(R.id.btnCancella);
        btCancella.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Drops the last character unless the text is the placeholder, e.g. "123" becomes
                // "12"; deleting from "1" gives "", which controllaNumeroSeVuoto turns back into
                // the placeholder.
                int quanteLettere = tvNumero.getText().length();

                // The length check keeps substring(0, -1) from being called on empty text.
                if (quanteLettere > 0){
                    if(tvNumero.getText().equals(getString(R.string.txtInserisciNumero))){
                        Log.i("Tasto cancella: ", "Non cencello perchè è il messaggio iniziale");
                    }
                    else{
                        accorcia = tvNumero.getText().toString();
                        accorcia = accorcia.substring(0, accorcia.length() - 1);
                        tvNumero.setText(accorcia);
                    }
                }

                // Runs after every press, whether or not anything was removed.
                controllaNumeroSeVuoto();

            }
        });
    }

    private void inviaMessaggio(){
        btInvia = findViewById(R.id.bttInvia);
        btInvia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sending requires at least one digit anywhere in tvNumero; text with no digit
                // shows the noNumeroInserito toast instead.
                Pattern p = Pattern.compile("([0-9])");
                Matcher m = p.matcher(tvNumero.getText().toString());

                if(m.find()){

                    String stato;
                    SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    stato = myPreferences.getString("pulsanteSwitch", "disattivo");

                    if(stato.equals("attivo")) {
                        // With prefix "+39" and number "123", the phone parameter becomes
                        // "+39123", followed by the URL-encoded selected description as the text
                        // parameter.
                        Intent mioIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="+ tvPrefisso.getText().toString() + tvNumero.getText().toString() + "&text="
                        + URLEncoder.encode(messaggioSelezionato)));
                        startActivity(mioIntent);
                    }

                    else if(stato.equals("disattivo")){
                        // With the switch off, no text parameter is sent, only the number.
                        Intent mioIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone="+ tvPrefisso.getText().toString() + tvNumero.getText().toString()));
                        startActivity(mioIntent);
                    }

                    else{
                        Log.e("Lettura pulsante switch", "stato non riconosciuto");
                    }
                }
                else{
                    Log.i("invia Messaggio","Non è stato inserito alcun numero");
                    Toast.makeText(MainActivity.this, R.string.noNumeroInserito, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hides the home entry on this screen, links the drawer's open and close to the action bar
     * icon, and routes drawer item taps to onNavigationItemSelected.
     */
    private void visualizzoMenuLaterale(){
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.getMenu().findItem(R.id.home).setVisible(false);

        mDrawerLayout = findViewById(R.id.layoutPrincipale);
        mToggle = new ActionBarDrawerToggle(this,  mDrawerLayout, R.string.apri, R.string.chiudi);
        mDrawerLayout.addDrawerListener(mToggle);
        // Draws the indicator to match the drawer's current open or closed state.
        mToggle.syncState();

        // Shows the icon whose taps reach onOptionsItemSelected and mToggle.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void spinner(){
        mioSpinner = findViewById(R.id.selezionaMessaggio);
        popolaSpinner();

        mioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id){

                // Reads the description from the selected row's own view, which the adapter filled
                // from the descrizione column.
                TextView mioMsg = view.findViewById(R.id.spinnerTxtDescrizione);

                messaggioSelezionato = mioMsg.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent){
                messaggioSelezionato = "";
            }
        });
    }

    private void visualizzaSpinner(){

        String stato;
        SharedPreferences myPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        stato = myPreferences.getString("pulsanteSwitch", "disattivo");

        // VISIBLE shows the spinner; GONE hides it and frees its layout space. Any other stored
        // value leaves the visibility unchanged.
        if(stato.equals("attivo")) {
            mioSpinner = findViewById(R.id.selezionaMessaggio);
            mioSpinner.setVisibility(View.VISIBLE);
        }

        else if(stato.equals("disattivo")){
            mioSpinner = findViewById(R.id.selezionaMessaggio);
            mioSpinner.setVisibility(View.GONE);
        }

        else{
            Log.e("Lettura pulsante switch", "stato non riconosciuto");
        }
    }

    /**
     * Each string-array row is split on a comma into prefix and country code, and the first row
     * whose country equals the locale's country gives "+" plus the prefix. For example, a row
     * "39,IT" with country "IT" gives "+39". With no match it returns "". Every row needs a comma,
     * or splittoRiga[1] throws.
     */
    public String ottieniPrefissoInternazionale(){
        String PrefissoInternazionale = "";
        String idStato = getResources().getConfiguration().locale.getCountry(); // Ottengo l'ID del paese
        String righeCodici[] = getResources().getStringArray(R.array.codiciStato); // Leggo i codici dei paesi

        for (int i = 0 ; i < righeCodici.length ; i++){
            String[] splittoRiga = righeCodici[i].split(",");

            if(splittoRiga[1].trim().equals(idStato.trim())){
                PrefissoInternazionale = "+" + splittoRiga[0];
                break;
            }
        }

        return PrefissoInternazionale;
    }

    @Override
    protected void onDestroy(){
        // The spinner's cursor and the database stay open while the screen lives, and close with it.
        if (simpleCursorAdapter != null) {
            simpleCursorAdapter.getCursor().close();
        }
        // Closed after the adapter's cursor, which came from this helper's database.
        myDb.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // A second press within intervalloDoppioTocco finishes the activity. For example, presses
        // at 0 ms and 1500 ms exit, but a press at 2500 ms only shows the toast again.
        if(controlloDoppioTocco){
            finish();
        }
        else{
            // Al primo tocco del tasto indietro avviso l'utente ma non chiudo l'app
            controlloDoppioTocco = true;
            Toast.makeText(this, R.string.messaggioDoppioTocco, Toast.LENGTH_SHORT).show();

            // Handler binds to the main thread's looper, so the reset runs on the UI thread after
            // 2000 ms.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run(){
                    controlloDoppioTocco = false;
                }
            }, intervalloDoppioTocco);
        }

    }
}
