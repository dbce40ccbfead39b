/*
 * Binds a list of Details to rows that each show a text and a quantity. Tapping the text selects
 * the row in MainActivity's list, looks up the row's thumbnail file by SQL and opens its link in a
 * browser. Tapping the quantity selects the row and starts DialogNumber, handing it the row index
 * through the static DialogNumber.position. The list sits in the static detArrayList so that
 * DialogNumber can read a row and write the new quantity back, and each new adapter replaces it
 * for every reader.
 */
package com.example.mpwysylka;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {

    private static String TAG = "CustomAdapter";

	private Context context;

    /**
     * Static so DialogNumber can reach the rows: it reads max, val and txt and writes val back, so
     * a new adapter swaps the list under it.
     */
    public static ArrayList<Details> detArrayList;

	public CustomAdapter(Context context, ArrayList<Details> modelArrayList) {
        this.context = context;
        detArrayList = modelArrayList;
		
	}

	/**
	 * With getItemViewType returning the position, every row has its own view type, so ListView
	 * hands back a recycled view only for the same position (row 3's view never appears at row 5).
	 */
	@Override
	public int getViewTypeCount() {

		return getCount();
	}

	@Override
	public int getItemViewType(int position) {

		return position;
	}

    @Override
	public int getCount() {
		return detArrayList.size();
	}

	@Override
	public Object getItem(int position) {
        return detArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

    @SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when nothing is recycled, and caches the looked-up views in the tag so
        // later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.list_row_et, null, true);

            holder.tvDetal = convertView.findViewById(R.id.textView);
            holder.etIlosc = convertView.findViewById(R.id.etIlosc);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text and quantity are set on every bind, so a val changed by DialogNumber shows after
        // notifyDataSetChanged.
        holder.tvDetal.setText(detArrayList.get(position).txt);

        holder.etIlosc.setText(detArrayList.get(position).val);

        // Listeners are set again on each bind, so they capture this call's position.
        holder.tvDetal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Eintrag an dieser Position wird beim Anklicken selektiert
                MainActivity.artlistView.setItemChecked(position, true);
                // otwarcie miniatury w przeglądarce
                String oid = detArrayList.get(position).oid;
                // An empty result, when there is no connection or the query fails, means no
                // browser is opened.
                String link = getLinkToMini("v01_bzr_98003", oid);
                if(link != "") {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    // Needed because context is a plain Context, which may not be an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Chrome is tried first; if it is not installed, the package is cleared and
                    // the system picks any handler.
                    i.setPackage("com.android.chrome");
                    try {
                        context.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // ChromeAcitivty nicht gefunden
                        i.setPackage(null);
                        context.startActivity(i);
                    }
                }
            }
        });

        holder.etIlosc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Eintrag an dieser Position wird beim Anklicken selektiert
                        MainActivity.artlistView.setItemChecked(position, true);
                        // Must be set before startActivity, because DialogNumber.onCreate reads it
                        // to find the row.
                        DialogNumber.position = position;
                        Intent i = new Intent(context, DialogNumber.class);
                        context.startActivity(i);
                    } catch (Exception e) {
                        Log.e(TAG, "setOnClickListener", e);
                    }
                }
            }
        );

        return convertView;
	}

    private class ViewHolder {
		private TextView tvDetal;
		protected TextView etIlosc;
	}

    /**
     * Opens a fresh connection through ConnectionClass on each call and runs the query on the
     * calling thread; the link stays "" when the connection is null or an SQLException is caught.
     */
    private String getLinkToMini(String reftable, String refoid) {
        String link = "";
        String query;
        ConnectionClass connectionClass = new ConnectionClass();
        Connection con = connectionClass.CONN();
        if (con != null) {
            try {
                // Picks the newest non-deleted upload for this table and oid whose name contains
                // "mini" but not "miniaturka"; ext is the part after the last dot, e.g. "a.b.jpg"
                // reversed is "gpj.b.a", the dot is at 4, RIGHT(name,3) gives "jpg", so ".jpg".
                query="SELECT TOP 1 _OID, '.'+ RIGHT(name, CHARINDEX('.', REVERSE(name)) - 1) as ext " +
                      "FROM [dbo].[V01_FILEUPLOADS_0] " +
                      "where REFTABLE=? and charindex('mini',name)>0 and charindex('miniaturka',name)=0 " +
                      "AND REFOID=? AND Status<>'D' Order by LastModification DESC";
                PreparedStatement st = con.prepareStatement(query);
                st.setString(1, reftable);
                st.setString(2, refoid);
                ResultSet rs = st.executeQuery();
                if (rs != null) { // if resultset not null, build the link from the first row
                    rs.next(); // Move to first row
                    // The link is a fixed base followed by the file's OID and extension.
                    link = "https://mini.example/DETMIN/"+rs.getString("_OID")+rs.getString("ext");
                    rs.close();
                    st.close();
                }
            } catch (SQLException e) {
                Log.e(TAG, "getLinkToMini", e);
            } finally {
                // Runs in finally, so the connection is closed on success and on failure alike; a
                // failure to close is ignored.
                try {
                    con.close(); // Close db conn
                } catch (SQLException e) {
                }
            }
        }
        return link;
    }
	
}
