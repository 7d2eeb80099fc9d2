/*
 * Lets the user pick a province and then a municipality from two spinners filled from Firebase,
 * and on submit opens DetailActivity with both names and a web URL. onCreate shows a blocking
 * progress dialog until the list under the province node arrives; choosing a province swaps in a
 * listener on that province's own node, which refills the municipality spinner. Both spinners hold
 * a prompt string at index 0, and the current choices are kept in strProvince and strMunicipality,
 * which onClick checks before starting DetailActivity. Both listeners are removed in onDestroy.
 */
package expediente.nacionalidad.espanola;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class DictionaryActivity extends AppCompatActivity implements View.OnClickListener{

    Spinner spinnerProvince,spinnerMunicipalities;
    ProgressDialog progressDialog;
    /**
     * Index 0 of each array holds the prompt text, so spinner position i shows source list item
     * i-1.
     */
    String[] arrayProvince,arrayMunicipalities;
    Button buttonSubmit;
    /**
     * Start empty so that onClick rejects a submit made before any choice.
     */
    String strProvince ="",strMunicipality ="";
    /**
     * municipalityRef stays null until a province is chosen, which is why the province handler and
     * onDestroy check it.
     */
    DatabaseReference provinceRef,municipalityRef;
    ValueEventListener provinceListener,municipalityListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);

        updateActionBar();

        // Enabled after updateActionBar, whose display options would otherwise clear it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final FirebaseDatabase database = FirebaseDatabase.getInstance();

        spinnerProvince = findViewById(R.id.spinnerProvince);
        spinnerMunicipalities = findViewById(R.id.spinnerMunicipalities);

        buttonSubmit = findViewById(R.id.buttonSubmit);
        buttonSubmit.setOnClickListener(this);

        progressDialog = new ProgressDialog(DictionaryActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        // Dismissed when the province list arrives or its read fails.
        progressDialog.show();

        provinceRef = database.getReference("province");

        provinceListener = provinceRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The province node is read as a list of strings, one name per entry.
                ArrayList<String> arrayList = (ArrayList<String>)dataSnapshot.getValue();
                Log.e(DictionaryActivity.class.getName(),"Size Primary: "+arrayList.size());
                // One extra slot for the prompt: 50 names give an array of 51.
                arrayProvince = new String[arrayList.size()+1];
                Log.e(DictionaryActivity.class.getName(),"Size Array : "+arrayProvince.length);
                arrayProvince[0] = getString(R.string.select_province);
                int i=0;
                while (i < arrayList.size())
                {
                    String strTemp = arrayList.get(i);
                    // Only the first character is upper-cased and the rest lower-cased, e.g.
                    // "MADRID" becomes "Madrid" and "LAS PALMAS" becomes "Las palmas".
                    strTemp = String.valueOf(strTemp.charAt(0)).toUpperCase()+ strTemp.substring(1,strTemp.length()).toLowerCase();
                    arrayProvince[i+1] =strTemp ;
                    i++;
                }
                ArrayAdapter adapter = new ArrayAdapter(DictionaryActivity.this, android.R.layout.simple_spinner_item, arrayProvince);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerProvince.setAdapter(adapter);
                if(progressDialog != null)
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Failed to read value
                Log.w(DictionaryActivity.class.getName(), "Failed to read value.", databaseError.toException());
                if(progressDialog != null)
                {
                    progressDialog.dismiss();
                }
                Toast.makeText(DictionaryActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Position 0 is the prompt and is ignored, so strProvince keeps whatever it held before.
        spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                // Example: the shown "Las palmas" is upper-cased back to "LAS PALMAS" for the
                // database path.
                if(i>0)
                {
                    // municipalities are stored under the upper-case province name
                    strProvince = arrayProvince[i].toUpperCase();
                    FirebaseDatabase database = FirebaseDatabase.getInstance();

                    // Only the latest province is listened to.
                    if(municipalityRef != null)
                    {
                        municipalityRef.removeEventListener(municipalityListener);
                    }

                    // The province name is used as a top-level key, not as a child of the province
                    // node.
                    municipalityRef = database.getReference(strProvince);

                    // Each change under this province rebuilds the municipality array and adapter,
                    // with no progress dialog; names are kept as stored because DetailActivity
                    // uses the chosen name as its child key under municipality_list.
                    municipalityListener = municipalityRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            ArrayList<String> arrayList = (ArrayList<String>)dataSnapshot.getValue();
                            Log.e(DictionaryActivity.class.getName(),"Size Primary: "+arrayList.size());
                            arrayMunicipalities = new String[arrayList.size()+1];
                            Log.e(DictionaryActivity.class.getName(),"Size Array : "+arrayMunicipalities.length);
                            arrayMunicipalities[0] = getString(R.string.select_municipality);
                            int i=0;
                            while (i < arrayList.size())
                            {
                                arrayMunicipalities[i+1] = arrayList.get(i);
                                i++;
                            }

                            ArrayAdapter adapter = new ArrayAdapter(DictionaryActivity.this, android.R.layout.simple_spinner_item, arrayMunicipalities);

                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerMunicipalities.setAdapter(adapter);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // Failed to read value
                            Log.w(DictionaryActivity.class.getName(), "Failed to read value.", databaseError.toException());
                        }
                    });

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinnerMunicipalities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 stores the prompt text itself, which onClick rejects by comparing it
                // with the same string resource.
                strMunicipality = arrayMunicipalities[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // provinceRef is assigned unconditionally in onCreate, so unlike municipalityRef it is not
        // null-checked.
        provinceRef.removeEventListener(provinceListener);
        if(municipalityRef != null)
        {
            municipalityRef.removeEventListener(municipalityListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        // The province is checked first, then the municipality; each missing choice shows its
        // prompt text as a toast and stops the submit.
        if(view == buttonSubmit)
        {
            // strProvince is set only for positions above 0, so here it is either empty or an
            // upper-cased province name.
            if(strProvince.equalsIgnoreCase(getString(R.string.select_province)) || strProvince.equalsIgnoreCase("") )
            {
                Toast.makeText(this, getString(R.string.select_province), Toast.LENGTH_SHORT).show();
            }
            else
            {
                if(strMunicipality.equalsIgnoreCase(getString(R.string.select_municipality)) || strMunicipality.equalsIgnoreCase("") )
                {
                    Toast.makeText(this, getString(R.string.select_municipality), Toast.LENGTH_SHORT).show();
                }
                else
                {

                    // Only the municipalities listed below get a URL, matched case-insensitively
                    // against the spinner text; any other municipality sends an empty string,
                    // which makes DetailActivity hide its web row.
                    String strWebUrl ="";
                    if(strMunicipality.equalsIgnoreCase("Cartagena"))
                    {
                         strWebUrl = ("https://www.google.co.in");
                    }
                    else if(strMunicipality.equalsIgnoreCase("Cáceres Centro"))
                    {
                        strWebUrl = ("https://www.google.co.in");
                    }
                    else if(strMunicipality.equalsIgnoreCase("Guadalajra Centro"))
                    {
                        strWebUrl = ("https://www.google.co.in");
                    }
                    else if(strMunicipality.equalsIgnoreCase("Illescas"))
                    {
                        strWebUrl = ("https://www.google.co.in");
                    }
                    else if(strMunicipality.equalsIgnoreCase("Palma de Mallorca"))
                    {
                        strWebUrl = ("https://www.google.co.in");
                    }
                    else if(strMunicipality.equalsIgnoreCase("Valladolid Centro"))
                    {
                        strWebUrl = ("https://www.google.co.in");
                    }

                    // These extra keys must match the getStringExtra keys read in
                    // DetailActivity.onCreate.
                    Intent intent= new Intent(DictionaryActivity.this,DetailActivity.class);
                    intent.putExtra("province",strProvince);
                    intent.putExtra("municipality",strMunicipality);
                    intent.putExtra("web_url",strWebUrl);
                    startActivity(intent);
                }

            }
        }
    }
    /**
     * Same custom title as in DetailActivity: the app name upper-cased, white, 16sp, in the
     * Raleway-Black asset font. Any exception is printed and leaves the default title.
     */
    private void updateActionBar() {
        try {
            ActionBar actionBar = getSupportActionBar();

            TextView titleTextView = new TextView(getApplicationContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            titleTextView.setLayoutParams(lp);
            titleTextView.setText(getResources().getString(R.string.app_name).toUpperCase());
            titleTextView.setTextColor(Color.WHITE);
            titleTextView.setTextSize(16);
            titleTextView.setPadding(5, 5, 5, 5);


            titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "Raleway-Black.ttf"));


            try {

                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            actionBar.setCustomView(titleTextView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
