/*
 * Binds OrdersHistoryDataModel items to rows inflated from a layout resource chosen by the caller.
 * Each row shows a status label and background picked from the numeric order status, a total price
 * summed from two string fields, and a creation time turned from Unix seconds into a Persian
 * calendar date via PersianDate. Tapping a row opens SingleOrderActivity with the order's unique
 * id in the "orderId" extra.
 */
package ir.quaravik.onlinelaser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import saman.zamani.persiandate.PersianDate;
import saman.zamani.persiandate.PersianDateFormat;

    public class OrdersHistoryAdapter extends RecyclerView.Adapter<OrdersHistoryAdapter.MyViewHolder>{

        List<OrdersHistoryDataModel> itemsList;
        int singleItemResourceId;
        Context context;
        DatabaseHelper databaseHelper;

        public OrdersHistoryAdapter(Context context, int singleItemResourceId, List<OrdersHistoryDataModel> itemsList) {
            // A null list is replaced by an empty one so getItemCount returns 0 instead of
            // failing; a non-null list is kept by reference.
            this.itemsList = itemsList != null ? itemsList : new ArrayList<OrdersHistoryDataModel>();
            this.singleItemResourceId = singleItemResourceId;
            this.context = context;
            databaseHelper = new DatabaseHelper(context);

        }

        @Override
        public OrdersHistoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //INFLATE UI FORM XML FILE
            View v = LayoutInflater.from(context).inflate(singleItemResourceId, parent, false);

            return new OrdersHistoryAdapter.MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(OrdersHistoryAdapter.MyViewHolder holder, int position) {
            holder.BindElement(itemsList.get(position) , position);
        }

        @Override
        public int getItemCount() {
            return itemsList.size();
        }

        //// USER DATA CONTAINER
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_orderStatus, tv_orderDate, tv_orderPrice;
            ConstraintLayout cl_singleOrderPanel;

            MyViewHolder(View itemView) {
                super(itemView);
                tv_orderStatus = itemView.findViewById(R.id.tv_orderStatus);
                tv_orderDate = itemView.findViewById(R.id.tv_orderDate);
                tv_orderPrice = itemView.findViewById(R.id.tv_orderPrice);
                cl_singleOrderPanel = itemView.findViewById(R.id.cl_singleOrderPanel);
            }

            void BindElement(final OrdersHistoryDataModel item , int pos) {

                // Status codes map as 1 awaiting confirmation, 2 confirmed, 3 sent, and any other
                // value gets the unknown label. Status 3 takes its background from a color
                // resource instead of a parsed hex string.
                if (item.getOrderStatus() == 2){
                    tv_orderStatus.setText("تایید شده");
                    cl_singleOrderPanel.setBackgroundColor(Color.parseColor("#FFA000"));
                }
                else if (item.getOrderStatus() == 1){
                    tv_orderStatus.setText("در انتظار تایید");
                    cl_singleOrderPanel.setBackgroundColor(Color.parseColor("#aa0000"));
                }
                else if (item.getOrderStatus() == 3){
                    tv_orderStatus.setText("ارسال شده");
                    cl_singleOrderPanel.setBackgroundResource(R.color.colorPrimaryDark);
                }
                else {
                    tv_orderStatus.setText("نامشخص");
                    cl_singleOrderPanel.setBackgroundColor(Color.parseColor("#9E9E9E"));
                }

                cl_singleOrderPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SingleOrderActivity.class);
                        intent.putExtra("orderId", item.getOrderUniqueId());
                        context.startActivity(intent);
                    }
                });
                try {
                    // Both strings are parsed and added as ints before being joined to the
                    // currency word, so "1200" and "300" show 1500 followed by it. A non-numeric
                    // or null value lands in the catch and shows the unknown text.
                    tv_orderPrice.setText(Integer.valueOf(item.getOrderPrice()) + Integer.valueOf(item.getOtherPrice()) + "تومان");
                }catch (Exception e){
                    tv_orderPrice.setText("نامشخص");
                }
                // The fixed pattern dd-MM-yyyy HH:mm:ss puts day at 0-2, month 3-5, year 6-10,
                // hour 11-13, minute 14-16 and second 17-19. The substring calls below rely on
                // these positions, so changing the pattern breaks them.
                String text = ConvertTimestampToMiladi(Long.valueOf(item.getCreated_at()));
                PersianDate pdate = new PersianDate();
                pdate.setGrgDay(Integer.parseInt(text.substring(0, 2)));
                pdate.setGrgMonth(Integer.parseInt(text.substring(3, 5)));
                pdate.setGrgYear(Integer.parseInt(text.substring(6, 10)));
                pdate.setHour(Integer.parseInt(text.substring(11, 13)));
                pdate.setMinute(Integer.parseInt(text.substring(14, 16)));
                pdate.setSecond(Integer.parseInt(text.substring(17, 19)));
                PersianDateFormat persianDateFormat = new PersianDateFormat();
                String convertedDate =persianDateFormat.format(pdate);
                tv_orderDate.setText(convertedDate);
            }
        }

        /**
         * Multiplies the timestamp by 1000 to get milliseconds and formats it in the Calendar's
         * default time zone; for example, 90 seconds becomes 90000 ms.
         */
        private String ConvertTimestampToMiladi(Long seconds){
            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            cal.setTimeInMillis(seconds * 1000L);
            return DateFormat.format("dd-MM-yyyy HH:mm:ss", cal).toString();
        }
    }
