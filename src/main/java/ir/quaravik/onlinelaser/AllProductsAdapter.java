/*
 * Shows a list of products as rows with a picture, title, price text, quantity stepper and add
 * button. Tapping the picture, title or detail text calls ShowSingleCard, which starts
 * SingleProductActivity with the product's unique id. Add either writes the row's quantity to the
 * cart through databaseHelper and refreshes the badge, or opens the product page instead. The
 * adapter-wide flags requestCategory and isFestival decide which of these Add does, which row
 * controls are shown and which category extra the product page receives.
 */
package ir.quaravik.onlinelaser;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AllProductsAdapter extends RecyclerView.Adapter<AllProductsAdapter.MyViewHolder> {
    int singleItemResourceId;
    List<AllProductsDataModel> itemsList;
    Context context;
    DatabaseHelper databaseHelper;
    String requestCategory;
    /**
     * Its text is overwritten with databaseHelper.CartCounter() after each successful add.
     */
    TextView badge;
    /**
     * Only forwarded unchanged as the "stampType" intent extra.
     */
    Integer stampType;
    Boolean isFestival;

    public AllProductsAdapter(Context context, int resourceId, List<AllProductsDataModel> itemsList, String requestCategory, TextView badge, Integer stampType, Boolean isFestival) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing.
        this.itemsList = itemsList == null ? new ArrayList<>() : itemsList ;
        this.singleItemResourceId = resourceId;
        this.context = context;
        this.requestCategory = requestCategory;
        this.databaseHelper = new DatabaseHelper(context);
        this.badge = badge;
        this.stampType = stampType;
        this.isFestival = isFestival;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View viewItem = LayoutInflater.from(context).inflate(singleItemResourceId, parent, false);
        return new MyViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Listeners are set again on every bind, so a recycled holder's listeners capture the item
        // now shown rather than an earlier one.
        holder.BindElement(itemsList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_productListPic;
        TextView tv_productListTitle, tv_productListDetail, tv_productListMinus, tv_productListPlus, tv_productListAmount, tv_productListAdd;

        MyViewHolder(View itemView) {
            super(itemView);
            iv_productListPic = itemView.findViewById(R.id.iv_productListPic);
            tv_productListTitle = itemView.findViewById(R.id.tv_productListTitle);
            tv_productListDetail = itemView.findViewById(R.id.tv_productListDetail);
            tv_productListMinus = itemView.findViewById(R.id.tv_productListMinus);
            tv_productListPlus = itemView.findViewById(R.id.tv_productListPlus);
            tv_productListAmount = itemView.findViewById(R.id.tv_productListAmount);
            tv_productListAdd = itemView.findViewById(R.id.tv_productListAdd);
        }

        /**
         * The quantity lives only in the text of tv_productListAmount: the stepper reads and
         * writes that text, and Add parses it.
         */
        void BindElement(AllProductsDataModel item, int position) {
            final Integer UniqueId = item.getUniqueId();
            Picasso.get().load("https://images.example/storage/images/" + item.getPicFileName()).into(iv_productListPic);
            // pic click event
            iv_productListPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowSingleCard(UniqueId, item.getProductCategory());
                }
            });
            // detail click event
            tv_productListDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowSingleCard(UniqueId, item.getProductCategory());
                }
            });
            // title click event
            tv_productListTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowSingleCard(UniqueId, item.getProductCategory());
                }
            });
            tv_productListPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: "3" becomes "4"; there is no upper limit.
                    Integer amount = Integer.valueOf(tv_productListAmount.getText().toString());
                    tv_productListAmount.setText(String.valueOf(amount + 1));
                }
            });
            tv_productListMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer amount = Integer.valueOf(tv_productListAmount.getText().toString());
                    // Keeps the quantity at least 1: "2" becomes "1", and "1" stays "1".
                    if (amount > 1) {
                        tv_productListAmount.setText(String.valueOf(amount - 1));
                    }
                }
            });
            tv_productListAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For category 1 or in festival mode, Add opens the product page instead of
                    // adding to the cart.
                    if(item.getProductCategory() == 1 || isFestival) {
                        ShowSingleCard(UniqueId, item.getProductCategory());
                        }else {
                        if (databaseHelper.IsAuthUser()) {
                            // The quantity is parsed from the displayed text; the literal "0"
                            // strings and zeros are passed as they stand.
                            databaseHelper.AddToCart(
                                    UniqueId,
                                    item.getProductTitle(),
                                    Integer.valueOf(String.valueOf(tv_productListAmount.getText())),
                                    "0",
                                    item.getProductPrice(),
                                    item.getProductWeight(),
                                    item.getPicFileName(),
                                    "0", "0",
                                    item.getProductCategory(),
                                    0,
                                    0
                            );
                            // Refreshes the badge with the count CartCounter() returns after the
                            // insert.
                            badge.setText(databaseHelper.CartCounter().toString());
                    } else {
                            Toast.makeText(context, "ابتدا وارد حساب کاربری خود شوید", Toast.LENGTH_SHORT).show();
                    }
                    }
                }
            });
            // fill data
            tv_productListTitle.setText(item.getProductTitle());
            // A recycled holder keeps the amount chosen for its earlier product, so each bind
            // starts again from 1.
            tv_productListAmount.setText("1");

            // In "general" or festival mode the stepper and detail text are hidden, and the Add
            // listener set above is replaced so Add only opens the product page. This matters for
            // "general" mode, where the earlier listener would add a product that is not category
            // 1 to the cart. INVISIBLE keeps the space these views take up.
            if (requestCategory.equals("general") || isFestival) {
                tv_productListDetail.setVisibility(View.INVISIBLE);
                tv_productListMinus.setVisibility(View.INVISIBLE);
                tv_productListPlus.setVisibility(View.INVISIBLE);
                tv_productListAmount.setVisibility(View.INVISIBLE);
                tv_productListAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShowSingleCard(UniqueId, item.getProductCategory());
                    }
                });
            } else {
                // Shows the price text followed directly by the currency word, with no space
                // between them.
                tv_productListDetail.setText(item.getProductPrice() + "تومان");
            }

        }
    }

    /**
     * Looks up a drawable by name in this app's package; getIdentifier returns 0 when no drawable
     * has that name.
     */
    public int getResourceOfImages(String uri) {
        return this.context.getResources().getIdentifier(uri, "drawable", this.context.getPackageName());
    }

    /**
     * In festival mode the category extra is derived from each product: category 1 gives
     * "general", and any other value, such as 2, gives "exclusive". Otherwise the adapter's own
     * requestCategory is forwarded.
     */
    public void ShowSingleCard(int UniqueId, Integer category) {
        Intent i = new Intent(context, SingleProductActivity.class);
        i.putExtra("uniqueId", UniqueId);
        if(isFestival) {
            if (category == 1) {
                i.putExtra("productCategory", "general");
            } else {
                i.putExtra("productCategory", "exclusive");
            }
        } else {
            i.putExtra("productCategory", requestCategory);
        }
        i.putExtra("stampType", stampType);
        context.startActivity(i);
    }

}
