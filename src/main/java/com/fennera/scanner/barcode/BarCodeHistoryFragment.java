/*
 * Shows the scan history as a list whose rows come from QrCodeDataBase.getHistory. Each row shows
 * the scanned content, its type and the stored image. It also has an open button for link-like
 * content and a copy button that puts the content on the clipboard. The history is read once, when
 * the adapter is created in onCreateView, so new entries appear only after the view is created
 * again.
 */
package com.fennera.scanner.barcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennera.scanner.database.BarCodeItem;
import com.fennera.scanner.database.QrCodeDataBase;
import com.q4u.scanner.R;

import java.util.ArrayList;

public class BarCodeHistoryFragment extends Fragment {

    private ListView mlistView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.bar_code_history, container, false);
        mlistView = (ListView) mView.findViewById(R.id.mList);
        mlistView.setAdapter(new HistoryAdapter());
        return mView;
    }


    /**
     * Caches a row's views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView tvLinkType;
        private TextView tvContent;
        private RelativeLayout openLink, copyLink;
        private ImageView barcodeImage;
    }

    private class HistoryAdapter extends BaseAdapter {
        /**
         * Both fields call getActivity during construction, so the adapter may only be created
         * while the fragment is attached, as it is in onCreateView.
         */
        private LayoutInflater mInflator = LayoutInflater.from(getActivity());
        private ArrayList<BarCodeItem> mItemList;
        private QrCodeDataBase mdataBase = new QrCodeDataBase(getActivity());

        public HistoryAdapter() {
            mItemList = mdataBase.getHistory();
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the BarCodeItem; the rows read entries from
            // mItemList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated and its holder stored as the tag; a recycled row gets its
            // holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflator.inflate(R.layout.barcode_history_item, null);
                holder.tvLinkType = (TextView) convertView.findViewById(R.id.tv_linkType);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                holder.openLink = (RelativeLayout) convertView.findViewById(R.id.openLink);
                holder.copyLink = (RelativeLayout) convertView.findViewById(R.id.copyLink);
                holder.barcodeImage = (ImageView) convertView.findViewById(R.id.barcodeImage);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            System.out.println("here is mImage " + mItemList.get(position).mImagePath);
            holder.tvContent.setText(mItemList.get(position).mContent);
            holder.tvLinkType.setText(mItemList.get(position).mType);
            // The stored image path is parsed into a Uri and shown through setImageURI.
            holder.barcodeImage.setImageURI(Uri.parse(mItemList.get(position).mImagePath));
            if (mItemList.get(position).mContent.contains("http:") || mItemList.get(position).mContent.contains("https:") || mItemList.get(position).mContent.contains("www.")) {
                holder.openLink.setVisibility(View.VISIBLE);
            } else {
                holder.openLink.setVisibility(View.GONE);
            }
            // Listeners are set again on every call because a recycled row must act on its current
            // position, not on the one it was first built for.
            holder.openLink.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("deprecation")
                public void onClick(View v) {
                    String content = mItemList.get(position).mContent;
                    // Only prepend a scheme when the content has none
                    if (!content.contains("http:") && !content.contains("https:"))
                        getActivity().startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://" + content)));
                    else
                        getActivity().startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(content)));
                }
            });
            holder.copyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("deprecation")
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "Text Copied", Toast.LENGTH_SHORT).show();
                    // Below Honeycomb only android.text.ClipboardManager is available, and it
                    // takes plain text. Newer versions store a ClipData labelled "Copied Text".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                        clipboard.setText(mItemList.get(position).mContent);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", mItemList.get(position).mContent);
                        clipboard.setPrimaryClip(clip);
                    }
                }
            });
            return convertView;
        }
    }


}
