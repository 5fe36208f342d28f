/*
 * Shows products as banner rows, each with a title and a network-loaded image, and opens the
 * product's detail screen when either is tapped. Binding reads the product's unique id and
 * category code, and ShowSingleCard packs them into an intent for SingleProductActivity.
 * getResourceOfImages looks up a drawable by file name in the app's own package.
 */
package ir.quaravik.onlinelaser;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TopBannerAdapter extends RecyclerView.Adapter<TopBannerAdapter.MyViewHolder> {

    List<AllProductsDataModel> itemsList;
    int singleItemResourceId;
    Context context;

    public TopBannerAdapter(Context context, int singleItemResourceId, List<AllProductsDataModel> objects) {
        // Null input becomes an empty list, so the adapter shows no rows rather than throwing.
        itemsList = objects != null ? objects : new ArrayList<>();
        this.singleItemResourceId = singleItemResourceId;
        this.context = context;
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

        ImageView iv_topBannerListPic;
        TextView tv_topBannerTitle;

        MyViewHolder(View v) {
            super(v);
            iv_topBannerListPic = v.findViewById(R.id.iv_topBannerListPic);
            tv_topBannerTitle = v.findViewById(R.id.tv_topBannerTitle);
        }

        void BindElement(final AllProductsDataModel item, int position){
            // Captured as final so the click listeners created below can still read it after
            // binding returns.
            final Integer UniqueId = item.getUniqueId();
            tv_topBannerTitle.setText(item.getProductTitle());
            Picasso.get().load("https://shop.example/storage/images/"+item.getPicFileName()).into(iv_topBannerListPic);

            // Category code 1 maps to "general", and every other value, for example 0 or 2, maps
            // to "exclusive".
            final String productCategory = item.getProductCategory() == 1 ? "general" : "exclusive";
            iv_topBannerListPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowSingleCard(UniqueId, productCategory);
                }
            });
            tv_topBannerTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowSingleCard(UniqueId, productCategory);
                }
            });


        }

    }

    public int getResourceOfImages(String imageFileName){
        // getIdentifier returns 0 when no drawable with that name exists, so callers must treat 0
        // as not found.
        return context.getResources().getIdentifier(imageFileName, "drawable", context.getPackageName());
    }

    public void ShowSingleCard(int uniqueId, String category) {

        Intent intent = new Intent(context, SingleProductActivity.class);
        intent.putExtra("uniqueId", uniqueId);
        intent.putExtra("productCategory", category);
        // Banner taps always send a stampType of 0.
        intent.putExtra("stampType", 0);
        context.startActivity(intent);
    }
}
