/*
 * RecyclerView adapter that shows a list of PAMaster items. Each row shows the PA number with its
 * date, the supply name, the total amount and a status badge whose background depends on the
 * status text. A click on the badge passes that row's PAMaster to the PADetailListener, if one is
 * set.
 */
package pellenex.lcsmobileapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PAAdapter extends RecyclerView.Adapter<PAAdapter.SampleViewHolder> {

    private Context mCtx;
    /**
     * The adapter reads this list directly; the count and rows always follow its current contents.
     */
    private List<PAMaster> itemList;

    public PAAdapter(Context mCtx, List<PAMaster > itemList) {
        this.mCtx = mCtx;
        this.itemList = itemList;
    }

    @Override
    public SampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // Inflated with no parent, so no layout parameters from a parent are applied to the row
        // root.
        View view = inflater.inflate(R.layout.palist,null);
        SampleViewHolder holder = new SampleViewHolder(view);
        return holder;
    }

    public void onBindViewHolder(SampleViewHolder holder, int position) {
        // final so the click listener below captures this row's item.
        final PAMaster product = itemList.get(position);
        // PA number "A1" with date "B" is shown as "A1(B)".
        holder.textViewTitle.setText(product.GetPANo()+"("+ product.GetPaDate()+")");

        holder.txtSupplyName.setText(product.GetSupplyName());
        // The amount is shown as stored, with the prefix "Amt: Rs. ".
        holder.txtTotalAmt.setText("Amt: Rs. "+ product.GetTotalAmt());


        // Exact, case-sensitive matching: "Pending" and "On Hold" use round2, "Approved" uses
        // round7, and any other text uses round3. The status text itself is shown in every case.
        if(product.GetPaStatus().equals("Pending") || product.GetPaStatus().equals("On Hold")) {
            holder.textViewShortDesc.setBackgroundResource(R.drawable.round2);
            holder.textViewShortDesc.setText(product.GetPaStatus());
        }else if(product.GetPaStatus().equals("Approved")){
            holder.textViewShortDesc.setBackgroundResource(R.drawable.round7);
            holder.textViewShortDesc.setText(product.GetPaStatus());
        }else{
            holder.textViewShortDesc.setBackgroundResource(R.drawable.round3);
            holder.textViewShortDesc.setText(product.GetPaStatus());
        }
        // A new listener is set on each bind and replaces the one from any earlier item, so a
        // recycled holder reports the product it currently shows.
        holder.textViewShortDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no listener is set, clicks on the badge do nothing.
                if(listener != null){
                    listener.showQuote(product);
                }
            }
        });
    }



    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Finds the four text views once per inflated row, so binding only sets their text.
     */
    class SampleViewHolder extends RecyclerView.ViewHolder {

        TextView textViewTitle, textViewShortDesc,txtSupplyName,txtTotalAmt;

        public SampleViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.PANo);
            textViewShortDesc = itemView.findViewById(R.id.RecWinner);
            txtSupplyName = itemView.findViewById(R.id.SupplyName);
            txtTotalAmt = itemView.findViewById(R.id.TotalAmt);
        }

    }

    private PADetailListener listener;

    /**
     * Callback that receives the PAMaster whose status badge was clicked.
     */
    public interface PADetailListener{
        void showQuote(PAMaster product);
    }
}
