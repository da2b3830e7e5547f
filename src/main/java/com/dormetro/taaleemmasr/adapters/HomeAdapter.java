/*
 * Feeds a RecyclerView home list from one shared list of Article rows, and maps each position to a
 * row kind: a slider header at the top, ad rows on multiples of four, article rows elsewhere and a
 * loading footer in the last slot. onCreateViewHolder inflates a layout for each kind, and
 * onBindViewHolder fills it from the Article at the same position, so header, ad and footer slots
 * each take up an entry in the list. addNullData and removeNull append and drop a null tail entry,
 * while addData and insertData append fetched items. Tapping a row either opens article details
 * inside MainActivity or sends an ad link to an ACTION_VIEW intent.
 */
package com.dormetro.taaleemmasr.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormetro.taaleemmasr.R;
import com.dormetro.taaleemmasr.activites.MainActivity;
import com.dormetro.taaleemmasr.fragment.ArticleDetailsFragment;
import com.dormetro.taaleemmasr.model.Article;
import com.dormetro.taaleemmasr.webservice.ApiResponse;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to load images, to start the ad link activity and, cast to MainActivity, to open
     * article details, so it must be a MainActivity for article taps to work.
     */
    Context context;
    private static final int TYPE_HEADER = 100;
    private static final int TYPE_ARTICLE = 200;
    private static final int TYPE_VIDEO = 300;
    private static final int TYPE_LOADING = 400;
    private static final int TYPE_ADS = 500;

    /**
     * Backing list, changed in place by the add and remove methods; its size is the row count,
     * every row including the header and footer takes one entry, and the entry at an ad position
     * supplies that ad's link and image.
     */
    List<Article> mData;
    ApiResponse.MobileAds mobileAds ;
    /**
     * Callback that fills the header row; it may be null, and then the header keeps its inflated
     * layout.
     */
    private SliderBinding mSliderBinding;

    public HomeAdapter(Context context, List<Article> mData,ApiResponse.MobileAds mobileAds ,SliderBinding mSliderBinding) {
        this.context = context;
        this.mData = mData;
        this.mobileAds = mobileAds;
        this.mSliderBinding = mSliderBinding;
    }

    // Last row is the loading footer, first row the slider header, every fourth row an ad.
    @Override
    public int getItemViewType(int position) {
        // The footer test runs first, so it beats the others; e.g. with 10 entries, position 9 is
        // the footer, 0 the header, 4 and 8 ads, and 1-3 and 5-7 articles. With a single entry,
        // position 0 is the footer, not the header.
        if (position >= getItemCount() - 1)
            return TYPE_LOADING;
        else if (position == 0)
            return TYPE_HEADER;
        else if (position % 4 == 0) {
            return TYPE_ADS;
        }
        else
            return TYPE_ARTICLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Inflates with attachToRoot false because RecyclerView attaches each row itself.
        switch (viewType) {
            case TYPE_HEADER: {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_latest_news_slider, parent, false);
                    holder = new HeaderViewHolder(view);
                  break;
            }

            case TYPE_ARTICLE: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_one, parent, false);
                holder = new ArticleViewHolder(view);
                break;
            }

            case TYPE_VIDEO: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_video, parent, false);
                holder = new ArticleViewHolder(view);
                break;
            }

            case TYPE_LOADING: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_progress, parent, false);
                holder = new ProgressViewHolder(view);
                break;
            }
            case TYPE_ADS: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_ads, parent, false);
                holder = new AdsViewHolder(view);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Switches on the holder's stored type rather than recomputing it from position; the
        // loading footer needs no binding and the header reads no Article.
        switch (holder.getItemViewType()) {

            case TYPE_HEADER: {
                  ((HomeAdapter.HeaderViewHolder) holder).showDetails();
                break;
            }
            case TYPE_ARTICLE: {
                Article article = mData.get(position);
                ((HomeAdapter.ArticleViewHolder) holder).showDetails(article);
                break;
            }

            case TYPE_VIDEO: {
                Article article = mData.get(position);
                ((HomeAdapter.VideoViewHolder) holder).showDetails(article);
                break;
            }

            case TYPE_ADS: {
                // The Article at an ad position is the ad itself: its title is the link and its
                // image is the picture.
                Article article = mData.get(position);
                ((HomeAdapter.AdsViewHolder) holder).showDetails(article);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Appends and redraws every row, which also recomputes the footer slot, since the last
     * position is always the footer.
     */
    public void addData(List<Article> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void addNullData() {
        // The null entry grows the list by one so the footer slot moves onto it; the notify index
        // is the new last position.
        mData.add(null);
        notifyItemInserted(mData.size() - 1);
    }

    public void removeNull() {
        // After removal the size equals the removed index, e.g. size 11 removes index 10 and
        // notifies 10. On an empty list, remove(-1) throws IndexOutOfBoundsException.
        mData.remove(mData.size() - 1);
        notifyItemRemoved(mData.size());
    }
    /**
     * Unlike addData, this notifies only the appended range, so existing rows keep their views.
     */
    public void insertData(List<Article> list) {
        // The new rows start at the old size; e.g. size 10 plus 5 items gives start 10, count 5.
        int position = mData.size();
        mData.addAll(list);
        notifyItemRangeInserted(position, list.size());
    }


    public class ProgressViewHolder extends RecyclerView.ViewHolder {


        public ProgressViewHolder(View view) {
            super(view);

        }

        public void showDetails(Article item) {

        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {


        public HeaderViewHolder(View view) {
            super(view);

        }

        public void showDetails() {
            // Hands the whole row view to the host, which builds the slider content itself.
            if (mSliderBinding != null)
                mSliderBinding.onSliderLoad(itemView);

        }
    }

    public class ArticleViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvCategory;
        private TextView tvTime;
        private ImageView ivArticle;

        public ArticleViewHolder(View view) {
            super(view);
            tvCategory = view.findViewById(R.id.tvCategory);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvTime = view.findViewById(R.id.tvTime);
            ivArticle = view.findViewById(R.id.ivArticle);
        }

        public void showDetails(Article item) {
            tvTitle.setText(item.getTitle());
             tvCategory.setText(item.getCategory_name());

            // The item's image path is appended to a fixed storage base URL, and the holder2
            // drawable shows while the download runs.
            Picasso.with(context).
                    load("http://media.example/storage/" + item.getImage()).
                    placeholder(R.drawable.holder2).
                    into(ivArticle);

            // The listener is set on every bind because holders are recycled, so a reused row must
            // not keep the previous article's click target; the details fragment gets the id and
            // title, with articleTags always the literal tag.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArticleDetailsFragment fragment = new ArticleDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("articleId", item.getId());
                    bundle.putString("articleTitle", item.getTitle());
                    bundle.putString("articleTags", "tag");
                    fragment.setArguments(bundle);
                    ((MainActivity)context).startFragment(fragment);
                }
            });

        }
    }

    public class AdsViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivAds;

        public AdsViewHolder(View view) {
            super(view);
            ivAds = view.findViewById(R.id.ivAds);
        }

        public void showDetails(Article item) {

            // Both fields equal to "0" mark an ad with no image or link: a bundled cover is shown
            // at 200 by 200, and an empty listener replaces any link listener left over from a
            // recycled row.
            if (item.getTitle().equals("0") && item.getImage().equals("0")) {
                Picasso.with(context).load(R.drawable.cover_ad).resize(200, 200).into(ivAds);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }else {
                // Otherwise the image is loaded from the storage base URL, and a tap parses the
                // title as a URI for an ACTION_VIEW intent.
                Picasso.with(context).load("http://media.example/storage/"+item.getImage()).into(ivAds);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(item.getTitle()));
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
    /**
     * Binds only the title; a tap opens the same details fragment, with the same bundle keys, as
     * an article row does.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvTime;
        private ImageView ivArticle;

        public VideoViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvTime = view.findViewById(R.id.tvTime);
            ivArticle = view.findViewById(R.id.ivArticle);
        }

        public void showDetails(Article item) {
            tvTitle.setText(item.getTitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArticleDetailsFragment fragment = new ArticleDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("articleId", item.getId());
                    bundle.putString("articleTitle", item.getTitle());
                    bundle.putString("articleTags", "tag");
                    fragment.setArguments(bundle);
                    ((MainActivity)context).startFragment(fragment);
                }
            });
        }
    }

    /**
     * Implemented by the host to fill the header row's view each time it is bound.
     */
    public interface SliderBinding {
        void onSliderLoad(View view);
    }


}
