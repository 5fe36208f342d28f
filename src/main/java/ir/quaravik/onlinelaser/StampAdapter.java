/*
 * Fills a RecyclerView with stamp designs, each row showing a name and a picture loaded from the
 * network, so the user can pick one inside a dialog. Tapping either the picture or the title
 * writes the chosen stamp's name and id into a TextView supplied by the caller. It also stores the
 * id as that view's tag and cancels the supplied dialog. The adapter keeps the caller's list
 * itself, so changes to that list need a matching notify call on the adapter.
 */
package ir.quaravik.onlinelaser;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StampAdapter extends RecyclerView.Adapter<StampAdapter.MyViewHolder> {

    List<StampDataModel> itemsList;
    int singleItemResourceId;
    Context context;
    /**
     * Every row writes its selection to this one view, so each tap overwrites both its text and
     * its tag.
     */
    TextView tv_stampOptId;
    Dialog dialog;

    public StampAdapter(Context context, int singleItemResourceId, List<StampDataModel> objects, TextView _tv_stampOptId, Dialog _dialog) {
        // A null list is replaced by an empty one, so getItemCount returns 0 instead of throwing.
        itemsList = objects != null ? objects : new ArrayList<>();
        this.singleItemResourceId = singleItemResourceId;
        this.context = context;
        this.tv_stampOptId = _tv_stampOptId;
        this.dialog = _dialog;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(singleItemResourceId, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.BindElement(itemsList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_stampTitle;
        ImageView iv_stampListPic;

        MyViewHolder(View v) {
            super(v);

            tv_stampTitle = v.findViewById(R.id.tv_stampTitle);
            iv_stampListPic = v.findViewById(R.id.iv_stampListPic);
        }

        void BindElement(final StampDataModel item, int position){
            // The image file name is appended to a fixed base path, and Picasso loads it
            // asynchronously into the recycled ImageView.
            Picasso.get().load("https://shop.example/storage/images/stamps/"+item.getStampImageFile()).into(iv_stampListPic);
            tv_stampTitle.setText(item.getStampName());
            iv_stampListPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_stampOptId.setText("طرح " + item.getStampName()+"کد: "+ String.valueOf(item.getId()));
                    // The tag holds the id as a String, for example "7" for a stamp with id 7,
                    // kept separate from the display text above.
                    tv_stampOptId.setTag(String.valueOf(item.getId()));
                    dialog.cancel();
                }
            });
            tv_stampTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_stampOptId.setText("طرح " + item.getStampName()+" -  کد: "+ String.valueOf(item.getId()));
                    tv_stampOptId.setTag(String.valueOf(item.getId()));
                    dialog.cancel();
                }
            });
        }

    }

    public void SetStampId(int uniqueId){

    }

}
