/*
 * Binds each PAMaster row to a purchase-request item view and offers approve and reject actions
 * through the PADetailListener that the host activity sets. Rows are read from the list passed in,
 * which the caller may keep filling, and the session user decides whether the action buttons
 * appear.
 */
package pellenex.lcsmobileapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PurchaseIndentAdapter  extends RecyclerView.Adapter<PurchaseIndentAdapter.SampleViewHolder> {

    /**
     * Receives button presses; Status is "A" for approve and "R" for reject.
     */
    public interface PADetailListener {
        void showQuote(PAMaster product,String Status);
    }
    private PADetailListener listener;
    private Context mCtx;
    private List<PAMaster> itemList;

    SessionManager session;

    public PurchaseIndentAdapter(Context mCtx, List<PAMaster> itemList) {
        this.mCtx = mCtx;
        // The caller's list reference is kept, so getItemCount and binding see items added to it
        // later.
        this.itemList = itemList;
        this.session = new SessionManager(mCtx.getApplicationContext());
    }

    @Override
    public PurchaseIndentAdapter.SampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.purint_list_view, null);
        return new PurchaseIndentAdapter.SampleViewHolder(view);
    }

    public void setListener(PADetailListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(PurchaseIndentAdapter.SampleViewHolder holder, int position) {
        final PAMaster product = itemList.get(position);
        holder.assignBy.setText("Req By: " + product.GetPaDate());
        holder.title.setText(product.GetSupplyName());
        holder.from.setText("Dt: " + product.GetPaStatus());
        String finalTxt = product.GetTotalAmt();
        // GetTotalAmt holds status and cost joined by a hyphen: for example, "Pending-1200" shows
        // "Status: Pending" and "Cost:1200".
        String[] parts = finalTxt.split("-");
        holder.status.setText("Status: " + parts[0]);
        holder.CostT.setText("Cost:" + parts[1]);
        // Views are recycled, so both branches set visibility explicitly; the buttons show only
        // when the session user id equals 42.
        if(session.getUserId().equals("42")) {
            holder.BtnApprov.setVisibility(View.VISIBLE);
            holder.BtnReject.setVisibility(View.VISIBLE);
        }
        else {
            holder.BtnApprov.setVisibility(View.GONE);
            holder.BtnReject.setVisibility(View.GONE);
        }
        // This check comes after the user check, so an approved request never offers the buttons,
        // whoever views it.
        if(parts[0].equals("Approved")) {
            holder.BtnApprov.setVisibility(View.GONE);
            holder.BtnReject.setVisibility(View.GONE);
        }
        // Listeners are reset on every bind so a recycled view acts on its current row; if no
        // listener has been set, presses do nothing.
        holder.BtnApprov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.showQuote(product, "A");
            }
        });
        holder.BtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.showQuote(product, "R");
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class SampleViewHolder extends RecyclerView.ViewHolder {

        TextView assignBy, title, from, status,BtnApprov,BtnReject,CostT;

        public SampleViewHolder(View itemView) {
            super(itemView);
            assignBy = itemView.findViewById(R.id.assignBy);
            title = itemView.findViewById(R.id.title);
            from = itemView.findViewById(R.id.from);
            status = itemView.findViewById(R.id.status);
            BtnApprov = itemView.findViewById(R.id.BtnApprov);
            BtnReject = itemView.findViewById(R.id.BtnReject);
            CostT = itemView.findViewById(R.id.Cost);
        }
    }
}
