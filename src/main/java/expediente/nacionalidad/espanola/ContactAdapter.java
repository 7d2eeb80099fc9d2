/*
 * Shows a list of phone numbers in a RecyclerView, one row per ContactNumbers entry, and opens the
 * dialer prefilled with a row's number when its text is tapped. Each holder sets its click
 * listener once, when it is created, and onBindViewHolder only swaps the text, so a tap dials
 * whatever number the row shows at that moment.
 */
package expediente.nacionalidad.espanola;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> {

    /**
     * Held by reference; getItemCount and onBindViewHolder read the caller's list directly, so its
     * size and contents at bind time decide what is shown.
     */
    private List<ContactNumbers> contactNumbersList;
    private Context context = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtContactNo;

        public MyViewHolder(View view) {
            super(view);
            txtContactNo = view.findViewById(R.id.txtContactNo);
            txtContactNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only fills in the dialer without placing the call; the "tel"
                    // part is the row's text, so a row showing "111" opens the dialer with 111.
                    context.startActivity(new Intent(Intent.ACTION_DIAL,
                            Uri.fromParts("tel", txtContactNo.getText().toString(), null)));
                }
            });
        }
    }


    public ContactAdapter(Context context, List<ContactNumbers> contactNumbersList) {
        this.context = context;
        this.contactNumbersList = contactNumbersList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_contact, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ContactNumbers contactNumbers = contactNumbersList.get(position);

        holder.txtContactNo.setText(contactNumbers.getPhone());
    }

    @Override
    public int getItemCount() {
        return contactNumbersList.size();
    }
}
