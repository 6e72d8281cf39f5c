/*
 * Lists all stored card uploads newest first in a RecyclerView; each row shows the first image, a
 * title and a date line. Tapping a row opens a preview and the delete button removes the card
 * after confirmation. addEntityToUpdate marks uploads whose in-memory entities must be re-read;
 * the next fetchCardsData refreshes those from the database and then empties the set. Deleting
 * removes the card's params and images, then the card itself, through the DAO session, and drops
 * the row from the adapter.
 */
package com.norradex.inforino.core.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.CardUpload;
import com.norradex.inforino.core.ui.DividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import trikita.log.Log;

public class CardListFragment extends BaseFragment {
    private static final String TAG = "CardListFragment";

    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mTimeFormat;
    CardListItemAdapter mAdapter;

    /**
     * Static, so it outlives fragment instances: ids added while this list is not showing are
     * handled by the next fetchCardsData.
     */
    static Set<Long> cardUploadIdsToUpdate = new HashSet<>();

    public static void addEntityToUpdate(Long id) {
        cardUploadIdsToUpdate.add(id);
    }

    /**
     * This class only resets it, in onDestroyView.
     */
    public static boolean navigateBack = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View rootView = inflater.inflate(
                R.layout.fragment_card_list, container, false);
        StyleHelper.setBodyBackground(rootView);

        // "d MMMM, E" gives the day, full month name and short weekday in the default locale, for
        // example "5 March, Tue" in English; the time line uses 24-hour "HH:mm".
        mDateFormat = new SimpleDateFormat("d MMMM, E", Locale.getDefault());
        mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        mAdapter = new CardListItemAdapter();
        RecyclerView cardsRecycler = rootView.findViewById(R.id.card_list_recycler);
        cardsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        cardsRecycler.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.line_divider), false, true));
        cardsRecycler.setAdapter(mAdapter);

        // The adapter must exist before this call because fetchCardsData adds the loaded rows into
        // it.
        fetchCardsData();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(TAG, "onDestroyView");

        navigateBack = false;
    }

    private void fetchCardsData() {
        List<CardUpload> cardUploads = Core.getInstance().getDaoSession()
                .getCardUploadDao()
                .loadAll();

        // loadAll may return entities cached in the DAO session, so marked ones are refreshed to
        // pick up changes written to the database since they were loaded.
        for (CardUpload cu : cardUploads) {
            if (cardUploadIdsToUpdate.contains(cu.getId())) {
                cu.refresh();
            }
        }

        // Each marked id is refreshed at most once; ids that match no loaded row are dropped as
        // well.
        cardUploadIdsToUpdate.clear();

        // Sorting
        Collections.sort(cardUploads, new Comparator<CardUpload>() {
            @Override
            public int compare(CardUpload s1, CardUpload s2) {
                //newest first
                if (s1.getDate().getTime() > s2.getDate().getTime()) {
                    return -1;
                } else if (s1.getDate().getTime() < s2.getDate().getTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        // addCardItems appends rather than replaces; each onCreateView makes a fresh adapter, so
        // the list starts empty every time.
        mAdapter.addCardItems(cardUploads);
    }

    private class CardListItemAdapter extends RecyclerView.Adapter<CardListItemAdapter.CardListItemViewHolder> {
        List<CardUpload> mCardItems;

        CardListItemAdapter() {
            mCardItems = new ArrayList<>();
        }

        /**
         * A null list is ignored; otherwise all items are appended and the whole list is redrawn.
         */
        void addCardItems(List<CardUpload> items) {
            if (items == null)
                return;

            mCardItems.addAll(items);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CardListItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_card_list, viewGroup, false);
            return new CardListItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final CardListItemViewHolder holder, int i) {
            final CardUpload finalCard = mCardItems.get(i);
            if (finalCard == null) {
                holder.itemView.setVisibility(View.GONE);
                return;
            }

            // Uses the first image only; Picasso shows the placeholder if the load fails.
            if (finalCard.getImages() != null && finalCard.getImages().size() > 0) {
                Core.getPicasso().load(Uri.parse(finalCard.getImages().get(0).getPhotoUrl())).centerInside().fit()
                        .error(ContextCompat.getDrawable(getContext(), R.drawable.ic_no_image_icon_6))
                        .into(holder.imageView);
            } else {
                // Cancels any pending load left on a recycled holder, so it cannot replace the
                // placeholder later.
                Core.getPicasso().cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_no_image_icon_6));
            }

            // The title comes from the first param's value if it is not empty, then from the card
            // title, then from a placeholder string.
            if (finalCard.getParams() != null && finalCard.getParams().size() > 0 && !finalCard.getParams().get(0).getValue().equals("")) {
                holder.titleView.setText(finalCard.getParams().get(0).getValue());
            } else if (finalCard.getTitle() != null && !finalCard.getTitle().equals("")) {
                holder.titleView.setText(finalCard.getTitle());
            } else {
                holder.titleView.setText(getString(R.string.card_list_item_title_placeholder));
            }

            // getUpdated is a Boolean that may be null, and null counts as not updated. Both
            // strings receive the formatted date and the formatted time as arguments.
            if (finalCard.getUpdated() != null && finalCard.getUpdated()) {
                holder.descriptionView.setText(getString(R.string.card_list_item_title_description_updated, mDateFormat.format(finalCard.getDate()), mTimeFormat.format(finalCard.getDate())));
            } else {
                holder.descriptionView.setText(getString(R.string.card_list_item_title_description, mDateFormat.format(finalCard.getDate()), mTimeFormat.format(finalCard.getDate())));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sets the flag on the preview class, then passes the action name and the card
                    // id to the host, which must be a BaseActivity.
                    CardListFragmentPreview.showAlertNoChanges = true;
                    ((BaseActivity) getActivity()).performAction("card_list_preview", finalCard.getId());
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If show returns null, nothing happens. Otherwise the choice is read when the
                    // dialog is dismissed, and only a selected-button answer equal to "2" deletes
                    // the card.
                    BaseDialog dlg = BaseDialog.show(CardListFragment.this,
                            getString(R.string.card_list_item_image_delete),
                            "",
                            new String[]{
                                    "Отменить",
                                    "Удалить"
                            });
                    if (dlg != null) {
                        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Object buttonAnswer = dlg.getSelectedButton();
                                if (buttonAnswer != null && buttonAnswer.equals("2")) {
                                    // The position is read at dismiss time rather than bind time,
                                    // because rows above this one may have been removed while the
                                    // dialog was open.
                                    int pos = holder.getAdapterPosition();

                                    // Child params and images are deleted in transactions before
                                    // the card itself. The in-memory lists are cleared so the
                                    // entity no longer holds the deleted rows.
                                    Core.getInstance().getDaoSession().getCardUploadParamsDao().deleteInTx(finalCard.getParams());
                                    finalCard.getParams().clear();

                                    Core.getInstance().getDaoSession().getCardUploadImageDao().deleteInTx(finalCard.getImages());
                                    finalCard.getImages().clear();

                                    Core.getInstance().getDaoSession().getCardUploadDao().delete(finalCard);

                                    // Removing by position and notifying only that item animates
                                    // the single row instead of redrawing the whole list.
                                    mCardItems.remove(pos);
                                    notifyItemRemoved(pos);
                                }
                            }
                        });
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCardItems.size();
        }


        /**
         * Looks up each row's child views once when the row is inflated, so binding does not
         * search the view tree again.
         */
        class CardListItemViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            LinearLayout contentView;
            TextView titleView;
            TextView descriptionView;
            ImageButton deleteView;

            CardListItemViewHolder(@NonNull View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.card_list_item_image);
                contentView = itemView.findViewById(R.id.card_list_item_content);
                titleView = itemView.findViewById(R.id.card_list_item_title);
                descriptionView = itemView.findViewById(R.id.card_list_item_description);
                deleteView = itemView.findViewById(R.id.card_list_item_delete);
            }
        }
    }
}
