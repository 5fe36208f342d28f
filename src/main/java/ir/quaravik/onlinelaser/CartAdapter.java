/*
 * Shows the lines of a shopping cart in a RecyclerView and keeps the stored cart and the host
 * screen's totals in step with edits made on each row. MyViewHolder.BindElement fills each row
 * from one CartDataModel. A row's plus and minus buttons write the new amount through
 * DatabaseHelper, then re-read the cart price, the weight-based post price and the grand total
 * from the database into the TextViews passed to the constructor. Deleting a row goes through a
 * confirmation dialog before the database, the list and the totals change. When isCart is false
 * the rows are read-only, and tapping a row's picture or title opens the product screen.
 */
package ir.quaravik.onlinelaser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder>{
    Context           context;
    int               singleItemResourceId;
    List<CartDataModel> itemsList;
    DatabaseHelper dbHelper;
    /**
     * These four views belong to the host screen, not to any row; every row writes its totals into
     * the same instances, so the latest edit on any row decides what they show.
     */
    TextView          tv_allCartPrice,tv_totalPrice,tv_fishPicUpload,tv_postPrice;
    /**
     * Replaced by a fresh string from CalculateProductsDetails after each amount change or delete,
     * so it follows the database rather than the value passed in.
     */
    String               productsDetails;
    /**
     * Unboxed in BindElement, so a null value throws there.
     */
    Boolean isCart;
    public CartAdapter(Context context, int singleItemResourceId, List<CartDataModel>itemsList,TextView tv_allCartPrice,String productDetails
            ,TextView tv_totalPrice,TextView tv_fishPicUpload,TextView tv_postPrice,Boolean isCart) {
        // A null list becomes an empty one so getItemCount returns 0 instead of throwing; a
        // non-null list is kept by reference, so removals in the delete dialog also change the
        // caller's list.
        if (itemsList == null){
            this.itemsList = new ArrayList<>();
        }
        else{
            this.itemsList=itemsList;
        }
        this.singleItemResourceId = singleItemResourceId;
        this.context = context;
        this.productsDetails=productDetails;
        this.tv_allCartPrice=tv_allCartPrice;
        this.tv_totalPrice=tv_totalPrice;
        this.tv_fishPicUpload=tv_fishPicUpload;
        this.tv_postPrice=tv_postPrice;
        this.isCart=isCart;
        dbHelper =new DatabaseHelper(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view               = inflater.inflate(singleItemResourceId, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.BindElement(itemsList.get(position),position);
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }
    /**
     * Looks up a drawable by name in this app's package; Resources.getIdentifier returns 0 when no
     * such drawable exists, so a caller must check for 0 before using the id.
     */
    public int getResourceOfImages(String imgName) {
        return context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());
    }
    /**
     * category is unboxed, so null throws. Codes other than 1, 2 and 3 open the product screen with
     * "other".
     */
    public void ShowSingleCard(int uid,Integer category){
        String productCategory;
        if (category==1){
            productCategory="general";
        }
        else if (category==2){
            productCategory="exclusive";
        }
        else if (category==3){
            productCategory="printed";
        }
        else
            productCategory="other";
        Intent singleProductActivity=new Intent(context, SingleProductActivity.class);
        singleProductActivity.putExtra("uniqueId",uid);
        singleProductActivity.putExtra("productCategory",productCategory);
        context.startActivity(singleProductActivity);
    }
    public void DeleteProductFromCart(int id,int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("حذف رکورد");
        builder.setMessage("آیا میخواهید این رکورد را برای همیشه پاک کنید؟");
        builder.setPositiveButton("بله", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                //after deleting from db, delete from recyclerview, then refresh recyclerview
                dbHelper.DeleteSingleProductFromCart(id);
                // position is the one captured when this row was bound; notifyDataSetChanged
                // rebinds every row, so each remaining row's delete listener picks up its new
                // index after the removal.
                itemsList.remove(position);
                notifyDataSetChanged();
                // Only the cart price is recomputed here, from the database rather than the list;
                // the grand total and upload note are hidden and the post price label is shown
                // instead.
                tv_allCartPrice.setText(dbHelper.CalculateCartPrice().toString()+"تومان");
                productsDetails=dbHelper.CalculateProductsDetails();
                tv_totalPrice.setVisibility(View.INVISIBLE);
                tv_fishPicUpload.setVisibility(View.INVISIBLE);
                tv_postPrice.setVisibility(View.VISIBLE);
            }
        });
        builder.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cancelling leaves the database, the list and the totals untouched.
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Holds one row's views, looked up once per inflated layout; as an inner class it reads the
     * adapter's isCart, dbHelper and shared total views.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
            ConstraintLayout cl_cartDetail;
            ImageView iv_cartListPic,iv_cartSinglePrintImg;
            TextView tv_cartSingleDelete,tv_cartProductTitle,tv_cartSingleSize
            ,tv_CartAmount
            ,tv_minusCartAmount,tv_plusCartAmount
            ,tv_cartSinglePrice,tv_cartSinglePrintTxt
            ,tv_cartSingleCorner;
        MyViewHolder(View itemView) {
            super(itemView);
            cl_cartDetail=itemView.findViewById(R.id.cl_cartDetail);
            iv_cartListPic=itemView.findViewById(R.id.iv_cartListPic);
            iv_cartSinglePrintImg=itemView.findViewById(R.id.iv_cartSinglePrintImg);
            tv_cartSingleSize=itemView.findViewById(R.id.tv_cartSingleSize);
            tv_cartProductTitle=itemView.findViewById(R.id.tv_cartProductTitle);
            tv_cartSinglePrintTxt=itemView.findViewById(R.id.tv_cartSinglePrintTxt);
            tv_cartSingleCorner=itemView.findViewById(R.id.tv_cartSingleCorner);
            tv_CartAmount=itemView.findViewById(R.id.tv_CartAmount);
            tv_cartSinglePrice=itemView.findViewById(R.id.tv_cartSinglePrice);
            tv_cartSingleDelete=itemView.findViewById(R.id.tv_cartSingleDelete);
            tv_plusCartAmount=itemView.findViewById(R.id.tv_plusCartAmount);
            tv_minusCartAmount=itemView.findViewById(R.id.tv_minusCartAmount);
        }
        void BindElement(CartDataModel cartDataModel,int position){
            //if not shown as the editable cart, hide edit and delete buttons
            if (!isCart){
                // Nothing sets these back to visible, which holds only because isCart is fixed for
                // the adapter's life.
                tv_plusCartAmount.setVisibility(View.INVISIBLE);
                tv_minusCartAmount.setVisibility(View.INVISIBLE);
                tv_cartSingleDelete.setVisibility(View.INVISIBLE);
            }
            // Kept final so the click listeners below can use the product id.
            final Integer UniqueId = cartDataModel.getUniqueId();
            Picasso.get()
                    .load("https://shop.example/storage/images/"+cartDataModel.getPicFileName())
                    .into(iv_cartListPic);
            // The stamp image is requested as a .jpg named by the stamp id, appended to a fixed
            // stamps path.
            Picasso.get()
                    .load("https://shop.example/storage/images/stamps/"+cartDataModel.getStampId()+".jpg")
                    .into(iv_cartSinglePrintImg);
            tv_cartProductTitle.setText(cartDataModel.getProductTitle());
            tv_cartSingleSize.setText(cartDataModel.getProductSize());
            // toString on a null amount throws; the plus and minus buttons later read the count
            // back from this text.
            tv_CartAmount.setText(cartDataModel.getProductAmount().toString());
            tv_cartSinglePrice.setText(cartDataModel.getProductPrice()+"تومان");
            // The comparison unboxes, so a null category throws; only category 1 shows the detail
            // block, and other categories keep its space but hide it.
            if (cartDataModel.getProductCat()==1){
                cl_cartDetail.setVisibility(View.VISIBLE);
            }
            else{ cl_cartDetail.setVisibility(View.INVISIBLE);}
            // isPrinted is a string code: "2" gives the printed-design label, "1" the cut-design
            // label, and anything else the no-design text; a null code throws on equals.
            if (cartDataModel.getIsPrinted().equals("2")){
                tv_cartSinglePrintTxt.setText("طرح چاپی: ");
            }
            else if (cartDataModel.getIsPrinted().equals("1")){
                tv_cartSinglePrintTxt.setText("طرح برشی: ");
            }
            else{
                tv_cartSinglePrintTxt.setText("بدون طرح");
            }
            // A corner value of "1" shows one glyph in green, and any other value shows a
            // different glyph in red.
            if (cartDataModel.getProductCorner().equals("1")){
                tv_cartSingleCorner.setText("\uf058");
                tv_cartSingleCorner.setTextColor(Color.parseColor("#45c163"));
            }
            else{
                tv_cartSingleCorner.setText("\uf057");
                tv_cartSingleCorner.setTextColor(Color.parseColor("#ff0000"));
            }
            iv_cartListPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowSingleCard(UniqueId,cartDataModel.getProductCat());
                }
            });
            tv_cartProductTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowSingleCard(UniqueId,cartDataModel.getProductCat());
                }
            });
            tv_plusCartAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current count comes from the row's text, not from cartDataModel, whose
                    // amount is not updated here; for example, text 3 becomes 4 and EditCart
                    // stores 4 for this cart row id.
                    Integer pAmount= Integer.valueOf(tv_CartAmount.getText().toString());
                    tv_CartAmount.setText(String.valueOf(pAmount+1));
                    dbHelper.EditCart(cartDataModel.getId(),pAmount+1);
                    // After the write, the cart price, the weight and the post price are re-read
                    // from the database in that order, because the post price is computed from the
                    // new total weight.
                    Integer productFinalPrice=dbHelper.CalculateCartPrice();
                    tv_allCartPrice.setText(productFinalPrice.toString()+"تومان");
                    productsDetails=dbHelper.CalculateProductsDetails();
                    //also edit postPrice
                    Integer totalCartWeight=dbHelper.CalculateCartWeight();
                    Integer totalPostPrice=dbHelper.CalculateCartPostPrice(totalCartWeight);
                    tv_postPrice.setText(totalPostPrice.toString()+"تومان");
                    // The grand total is the item price plus the post price; for example, 120000 +
                    // 30000 shows 150000 followed by the currency word.
                    tv_totalPrice.setText(String.valueOf(productFinalPrice+totalPostPrice)+"تومان");

                }
            });
            tv_minusCartAmount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pAmount= Integer.valueOf(tv_CartAmount.getText().toString());
                    // Amounts never drop below 1: at 1 the tap does nothing, so removing a line
                    // needs the delete button.
                    if (pAmount>1){
                        tv_CartAmount.setText(String.valueOf(pAmount-1));
                        dbHelper.EditCart(cartDataModel.getId(),pAmount-1);
                        Integer productFinalPrice=dbHelper.CalculateCartPrice();
                        tv_allCartPrice.setText(productFinalPrice.toString()+"تومان");
                        productsDetails=dbHelper.CalculateProductsDetails();
                        //also edit postPrice
                        Integer totalCartWeight=dbHelper.CalculateCartWeight();
                        Integer totalPostPrice=dbHelper.CalculateCartPostPrice(totalCartWeight);
                        tv_postPrice.setText(totalPostPrice.toString()+"تومان");
                        tv_totalPrice.setText(String.valueOf(productFinalPrice+totalPostPrice)+"تومان");
                    }
                }
            });
            tv_cartSingleDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the database row id, not the product id, together with the position
                    // bound for this row.
                    DeleteProductFromCart(cartDataModel.getId(),position);
                }
            });
        }
    }
}
