/*
 * Form that creates a saved message. Save inserts the name and description through
 * gestoreDb.inserisciDati, then starts msgSalvati and finishes this screen, and back does the same
 * without saving.
 */
package it.tellelio.whatappsender;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class msgNuovo extends AppCompatActivity {

    gestoreDb myDb;
    EditText editNome, editDescrizione;
    Button btSalva;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_nuovo);

        myDb = new gestoreDb(this);

        //inizializzo le variabili
        editNome= findViewById(R.id.txtNome);
        editDescrizione = findViewById(R.id.txtDescrizione);
        btSalva = findViewById(R.id.btnSalva);

        btSalva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields are still inserted; the result is only logged, and the screen
                // navigates back whatever the outcome.
                boolean inserimento_riuscito = myDb.inserisciDati(editNome.getText().toString(), editDescrizione.getText().toString());
                if(inserimento_riuscito == true){
                    Log.i("SQLite messaggiSalvati", "Inserimento riuscito");
                }
                else{
                    Log.i("SQLite messaggiSalvati", "Inserimento non riuscito");
                }

                /*Una volta salvato, ritorna all'elenco dei messaggi salvati*/
                Intent myIntent = new Intent(msgNuovo.this, msgSalvati.class);
                startActivity(myIntent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy(){
        // The database opened for this screen is closed with it.
        myDb.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // Back returns to the list by starting msgSalvati rather than popping the stack,
        // discarding the typed text.
        Intent miaIntenzione = new Intent(msgNuovo.this, msgSalvati.class);
        startActivity(miaIntenzione);
        finish();
    }
}
