/*
 * Shows one municipality's details: province and municipality names come from the launching
 * intent, while the address and phone numbers are read from the Firebase node
 * municipality_list/<municipality>. onCreate binds the views, shows a blocking progress dialog and
 * registers a value listener whose onDataChange fills the address, splits the phone string into
 * ContactNumbers rows for a ContactAdapter and dismisses the dialog. The listener is removed in
 * onDestroy. Taps on the address, the map row or the map button open a map query for the loaded
 * address, and the web button opens the URL passed in the intent.
 */
package expediente.nacionalidad.espanola;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener{

    RecyclerView recycler_view;
    Button buttonViewMap,buttonViewWeb;
    TextView txtProvinceName,txtMunicipalityName,txtMunicipalityAddress,txtAppointByPhone,txtAppointByWeb;
    LinearLayout mLayoutViewMap;
    ProgressDialog progressDialog;
    private ContactAdapter mAdapter;
    FirebaseDatabase database;
    DatabaseReference myRef;
    ValueEventListener myListener;
    /**
     * These empty defaults are kept only when the intent carries no extras at all; strAddress
     * stays empty until the first data change.
     */
    String strProvince="",strMunicipality="",strAddress="",strPhone="",strWeb="";
    /**
     * Handed to the adapter by reference, then cleared and refilled on every data change.
     */
    private List<ContactNumbers> contactNumbersList = new ArrayList<ContactNumbers>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // updateActionBar replaces all action bar display flags, so the up arrow has to be enabled
        // after it or it would be cleared.
        updateActionBar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database = FirebaseDatabase.getInstance();

        // DictionaryActivity's submit puts these three keys.
        if(getIntent().getExtras() != null)
        {
            strProvince = getIntent().getStringExtra("province");
            strMunicipality = getIntent().getStringExtra("municipality");
            strWeb = getIntent().getStringExtra("web_url");
        }
        recycler_view = findViewById(R.id.recycler_view);
        buttonViewMap = findViewById(R.id.buttonViewMap);
        buttonViewMap.setOnClickListener(this);

        txtProvinceName = findViewById(R.id.txtProvinceName);
        txtProvinceName.setText(strProvince);

        txtMunicipalityName = findViewById(R.id.txtMunicipalityName);
        txtMunicipalityName.setText(strMunicipality);
        
        txtMunicipalityAddress = findViewById(R.id.txtMunicipalityAddress);
        txtMunicipalityAddress.setOnClickListener(this);

        txtAppointByPhone = findViewById(R.id.txtAppointByPhone);

        txtAppointByWeb = findViewById(R.id.txtAppointByWeb);
        buttonViewWeb = findViewById(R.id.buttonViewWeb);
        buttonViewWeb.setOnClickListener(this);

        mLayoutViewMap = findViewById(R.id.mLayoutViewMap);
        mLayoutViewMap.setOnClickListener(this);

        // DictionaryActivity passes an empty string for municipalities without a URL, so the web
        // label and button appear only for those with one.
        if(!strWeb.equalsIgnoreCase(""))
        {
            txtAppointByWeb.setVisibility(View.VISIBLE);
            buttonViewWeb.setVisibility(View.VISIBLE);
        }
        else
        {
            txtAppointByWeb.setVisibility(View.GONE);
            buttonViewWeb.setVisibility(View.GONE);
        }

        // It cannot be cancelled and is dismissed in onDataChange or onCancelled.
        progressDialog = new ProgressDialog(DetailActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The municipality name is the child key as passed, so it must match the stored key
        // exactly, including case and accents.
        myRef = database.getReference("municipality_list/"+strMunicipality);
        // addValueEventListener calls onDataChange once with the current data and again on every
        // later change, so the body rebuilds the list and adapter from scratch each time.
        myListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Firebase maps the node's fields onto Response; only its address and phone are
                // used here.
                Response response = dataSnapshot.getValue(Response.class);
                Log.e(DetailActivity.class.getName(),"response address : "+response.getAddress());
                Log.e(DetailActivity.class.getName(),"response phone : "+response.getPhone());

                contactNumbersList.clear();
                strAddress = response.getAddress();
                strPhone =response.getPhone();

                txtMunicipalityAddress.setText(strAddress);

                // several numbers are stored in one string separated by "-"
                if (strPhone.contains("-") || strPhone.length() <= 0) {

                    // Example: "111 - 222" gives the rows "111" and "222". An empty string also
                    // takes this path, and its one empty entry is skipped, so no row appears.
                    String[] strings = strPhone.split("-");
                    for (int i = 0; i < strings.length; i++) {
                        if (strings[i].trim().length() <= 0) continue;
                        ContactNumbers contactNumbers = new ContactNumbers();
                        contactNumbers.setPhone(strings[i].trim());
                        contactNumbersList.add(contactNumbers);
                    }

                } else {
                    // A single number without "-" is added as stored, without trimming.
                    ContactNumbers contactNumbers = new ContactNumbers();
                    contactNumbers.setPhone(strPhone);
                    contactNumbersList.add(contactNumbers);
                }

                // The phone heading shows only when at least one non-blank number remains; a new
                // adapter and layout manager are attached on each update rather than reusing the
                // old ones.
                if(contactNumbersList.size() >0)
                {
                    txtAppointByPhone.setVisibility(View.VISIBLE);
                    mAdapter = new ContactAdapter(DetailActivity.this,contactNumbersList);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recycler_view.setLayoutManager(mLayoutManager);
                    recycler_view.setItemAnimator(new DefaultItemAnimator());
                    recycler_view.setAdapter(mAdapter);
                }
                else {
                    txtAppointByPhone.setVisibility(View.GONE);
                }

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
                Toast.makeText(DetailActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops later database changes from calling onDataChange on a
        // destroyed activity.
        myRef.removeEventListener(myListener);
    }

    @Override
    public void onClick(View view) {
        // Three views share the map action. The address is encoded into a geo:0,0 query, e.g.
        // "Calle Mayor 1" gives geo:0,0?q=Calle%20Mayor%201; before the first data change
        // strAddress is empty, so the query is empty.
        if (view == buttonViewMap || view == mLayoutViewMap || view == txtMunicipalityAddress) {
            Uri gmmIntentUri = Uri.parse("geo:0,0?q="+Uri.encode(strAddress));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // The intent resolves only to the package named here, not to any app that handles geo
            // URIs.
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
        } else if (view == buttonViewWeb) {
            // The URL is parsed as passed, with no scheme added.
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(strWeb)));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow acts like the back button.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Replaces the action bar title with a TextView holding the app name upper-cased, white, 16sp,
     * padded 5px, in the Raleway-Black asset font. Any exception, such as a missing font asset or
     * no action bar, is printed and skips the rest, leaving the default title.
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

                // Passing only DISPLAY_SHOW_CUSTOM turns off every other display flag, which hides
                // the standard title and shows the custom view set below.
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
