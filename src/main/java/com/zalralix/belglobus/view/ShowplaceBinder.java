/*
 * Fills one showplace details view from a Showplace and its parent Place, and wires up every
 * button on it. bind sets the title and rating text, then runs the init helpers in a fixed order,
 * and later helpers override visibility set by earlier ones. Bookmark and visited taps write
 * through PlacesDataSource, queue the parent place's map marker for refresh and redraw the icon
 * from the stored state. Hiding from the popup menu adds the title to the FilterHelper filter,
 * sets a flag in KeyValueStorage and then runs updateItemsAction.
 */
package com.zalralix.belglobus.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.PhotoGalleryActivity;
import com.zalralix.belglobus.activities.PhotoViewerActivity;
import com.zalralix.belglobus.databinding.ShowplaceDetailsViewBinding;
import com.zalralix.belglobus.fragments.map.PlacesMapFragment;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.utils.ActivityTemplate;
import com.zalralix.belglobus.utils.BalloonTitleCreator;
import com.zalralix.belglobus.utils.Constants;
import com.zalralix.belglobus.utils.FilterHelper;
import com.zalralix.belglobus.utils.KeyValueStorage;
import com.zalralix.belglobus.utils.PlacesDataSource;
import com.zalralix.belglobus.utils.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowplaceBinder {

    /**
     * These three collaborators are fetched from the application component once, when the binder
     * is created, and every bind call reuses them.
     */
    private PlacesDataSource dataSource = Application.getComponent().getDataSource();
    private ActivityTemplate activityTemplate;
    private MapPinHelper mapPinHelper;
    private BalloonTitleCreator balloonTitleCreator;
    private FilterHelper filterHelper = Application.getComponent().getFilterHelper();
    private KeyValueStorage keyValueStorage = Application.getComponent().getKeyValueStorage();
    /**
     * Runs after a category is hidden. It may be null, in which case hiding only updates the
     * filter and the stored flag.
     */
    private Runnable updateItemsAction;

    /**
     * MapPinHelper and BalloonTitleCreator are built once from the template's activity and reused
     * by every bind.
     */
    public ShowplaceBinder(ActivityTemplate activityTemplate, Runnable updateItemsAction) {
        this.activityTemplate = activityTemplate;
        this.mapPinHelper = new MapPinHelper(activityTemplate.getActivity());
        this.balloonTitleCreator = new BalloonTitleCreator(activityTemplate.getActivity());
        this.updateItemsAction = updateItemsAction;
    }

    /**
     * The same rating value drives three views: the star string, its color and the rating text.
     * updateVisited may be null; if set, it runs after each visited toggle.
     */
    public void bind(ShowplaceDetailsViewBinding binding, Showplace showplace, Place place, Runnable updateVisited) {

        binding.showplaceTitleView.setText(Utils.firstLetterUpperCase(showplace.getTitle()));
        binding.starsTextView.setText(balloonTitleCreator.getStarsForRating(showplace.getRating()));
        binding.starsTextView.setTextColor(mapPinHelper.getRatingColor(showplace.getRating()));
        binding.showplaceRatingView.setText(mapPinHelper.getRatingText(showplace.getRating()));

        // Order matters here. initImageView shows galleryInfoTextView whenever there is an image
        // URL, then initGalleryInfo hides it again when the gallery is null or empty.
        // initLostMarker runs last, so its placeholder overrides the image view that initImageView
        // hid.
        initCoordinatesAndNavigator(binding, showplace, place, activityTemplate);
        initImageView(binding, showplace, activityTemplate);
        initCommentView(binding.commentView, getShowplaceInfo(showplace));
        initBookmarkButton(binding, showplace, activityTemplate);
        initVisitedButton(binding, showplace, activityTemplate, updateVisited);
        initGalleryInfo(binding, showplace, activityTemplate);
        initMenuButton(binding.menuButton, showplace);
        initLostMarker(binding, showplace);
    }

    /**
     * Shows the marker only for lost showplaces. When a lost showplace also has no image URL,
     * initImageView has already hidden the image view, so the branch shows it again filled with a
     * light gray rectangle.
     */
    private void initLostMarker(ShowplaceDetailsViewBinding binding, Showplace showplace) {
        binding.lostMarker.setVisibility(showplace.isLost() ? View.VISIBLE : View.GONE);
        if (showplace.isLost() && TextUtils.isEmpty(showplace.getImageUrl())) {
            binding.lostMarker.setVisibility(View.VISIBLE);
            binding.showplaceImageView.setVisibility(View.VISIBLE);
            binding.showplaceImageView.setImageResource(R.drawable.rect_light_gray);
        }
    }

    /**
     * A new popup is built on each tap. Only the hide item has an action, but any item click is
     * reported as handled.
     */
    private void initMenuButton(ImageView menuButton, Showplace showplace) {
        menuButton.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(activityTemplate.getActivity(), menuButton);
            popup.getMenuInflater().inflate(R.menu.showplace_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.hide) {
                    // The lowercased title is looked up as a category. The confirm message shows
                    // the category id if one is found, otherwise the lowercased title; for
                    // example, "Church" with no mapping shows "church".
                    String category = filterHelper.getCategoryIdForTitle(showplace.getTitle().toLowerCase());
                    String title = (category == null) ? showplace.getTitle().toLowerCase() : category;

                    new AlertDialog.Builder(v.getContext())
                            .setMessage(v.getContext().getString(R.string.hideCategoryConfirm, title))
                            .setPositiveButton(R.string.ok_button_caption, (dialog, which) -> {
                                // Only the OK button changes the filter; cancel just closes the
                                // dialog.
                                hideObjectCategory(showplace);
                                dialog.dismiss();
                            }).setNegativeButton(R.string.cancel_button_caption, (dialog, which) -> {
                                dialog.dismiss();
                            }).create().show();
                }
                return true;
            });
            popup.show();
        });
    }

    /**
     * Filters by the title as given, not by the lowercased or category form shown in the dialog.
     * The flag is written before updateItemsAction runs, so anything the action reads from storage
     * already sees the change.
     */
    private void hideObjectCategory(Showplace showplace) {
        filterHelper.addToFilter(showplace.getTitle());
        keyValueStorage.setBoolean(Constants.KEY_FILTER_CHANGED, true);
        if (updateItemsAction != null) {
            updateItemsAction.run();
        }
    }

    /**
     * A null or empty location hides the map and navigator buttons and shows the coordinates text.
     * Otherwise the reverse happens, and both buttons get click handlers.
     */
    private void initCoordinatesAndNavigator(ShowplaceDetailsViewBinding binding, Showplace showplace, Place place, ActivityTemplate activityTemplate) {
        if (showplace.getLocation() != null && !showplace.getLocation().isEmpty()) {
            binding.showplaceMapButton.setVisibility(View.VISIBLE);
            binding.navigatorButton.setVisibility(View.VISIBLE);
            binding.showplaceCoordinatesTextView.setVisibility(View.GONE);
            binding.showplaceMapButton.setOnClickListener(v -> displayShowplaceOnMap(showplace, place, activityTemplate));
            binding.navigatorButton.setOnClickListener(v -> Utils.showNavigatorDialog(activityTemplate, showplace.getLocation(), showplace.getTitle()));
        } else {
            binding.showplaceCoordinatesTextView.setVisibility(View.VISIBLE);
            binding.showplaceMapButton.setVisibility(View.GONE);
            binding.navigatorButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a map fragment holding only this showplace, titled with the parent place. place is
     * dereferenced here, so bind needs a non-null place whenever the showplace has a location.
     */
    private void displayShowplaceOnMap(Showplace showplace, Place place, ActivityTemplate activityTemplate) {
        PlacesMapFragment fragment = PlacesMapFragment.newInstance(null, Collections.singletonList(showplace), false);
        fragment.putArgsTitle(place.getTitle());
        activityTemplate.showFragment(fragment, true);
    }

    private void initImageView(ShowplaceDetailsViewBinding binding, Showplace showplace, ActivityTemplate activityTemplate) {
        if (!TextUtils.isEmpty(showplace.getImageUrl())) {
            // Glide loads the image asynchronously into the view and is tied to the activity
            // passed to with().
            Glide.with(activityTemplate.getActivity()).load(showplace.getImageUrl()).into(binding.showplaceImageView);
            binding.galleryInfoTextView.setVisibility(View.VISIBLE);
            binding.showplaceImageView.setVisibility(View.VISIBLE);
            binding.showplaceImageView.setOnClickListener(v -> {
                // Any non-null gallery, even an empty one, opens the gallery screen. Otherwise the
                // single image URL opens in the photo viewer.
                if (showplace.getGallery() != null) {
                    PhotoGalleryActivity.showActivity(activityTemplate.getActivity(), showplace.getGallery());
                } else {
                    PhotoViewerActivity.showActivity(activityTemplate.getActivity(), showplace.getImageUrl());
                }
            });
        } else {
            binding.galleryInfoTextView.setVisibility(View.GONE);
            binding.showplaceImageView.setVisibility(View.GONE);
            // Clears any listener left from an earlier bind on this binding, so no earlier
            // showplace's photo can be opened.
            binding.showplaceImageView.setOnClickListener(null);
        }
    }

    private void initCommentView(TextView commentView, String comment) {
        if (!TextUtils.isEmpty(comment)) {
            commentView.setVisibility(View.VISIBLE);
            // The text is parsed as HTML because getShowplaceInfo joins its fields with <br/>
            // tags.
            commentView.setText(Html.fromHtml(comment));
            commentView.setOnClickListener(v -> {
                // Each tap toggles the limit between 1000 lines and 7. Any limit below 1000
                // expands on the first tap, so the sequence runs 7, then 1000, then 7.
                if (commentView.getMaxLines() < 1000) {
                    commentView.setMaxLines(1000);
                } else {
                    commentView.setMaxLines(7);
                }
            });
        } else {
            commentView.setVisibility(View.GONE);
        }
    }

    private void initBookmarkButton(ShowplaceDetailsViewBinding binding, Showplace showplace, ActivityTemplate activityTemplate) {
        updateBookmarkButton(binding, showplace, activityTemplate.getActivity());

        View.OnClickListener onClickListener = v -> {
            // Reads the stored state and writes its negation, so the toggle follows the data
            // source, not the icon.
            boolean isBookmark = !dataSource.isBookmark(showplace.getId());
            dataSource.setBookmark(showplace.getId(), isBookmark);

            // Queues the parent place's marker for an update. If the place is not found, only this
            // step is skipped.
            Place parentPlace = dataSource.getPlace(showplace.getPlaceId());
            if (parentPlace != null) {
                updateMap(parentPlace);
            }

            // Redrawn after the write, so the icon and the toast both reflect the new stored
            // value.
            updateBookmarkButton(binding, showplace, activityTemplate.getActivity());
            Utils.showToast(binding.getRoot().getContext(), binding.getRoot().getContext().getString(isBookmark ? R.string.bookmarkOnMessage : R.string.bookmarkOffMessage));
        };
        binding.bookmarkButtonIcon.setOnClickListener(onClickListener);
    }

    private void updateBookmarkButton(ShowplaceDetailsViewBinding binding, Showplace showplace, Context context) {
        binding.bookmarkButtonIcon.setImageResource(dataSource.isBookmark(showplace.getId()) ? R.drawable.ic_bookmark_on_grey : R.drawable.ic_bookmark_off_grey);
    }

    /**
     * Only queues the place with the data source; nothing is redrawn here.
     */
    private void updateMap(Place place) {
        dataSource.addMarkerToUpdate(place);
    }

    private void initVisitedButton(ShowplaceDetailsViewBinding binding, Showplace showplace, ActivityTemplate activityTemplate, Runnable updateVisited) {
        updateVisitedButton(binding, showplace, activityTemplate);

        View.OnClickListener onClickListener = v -> {
            // Same read, negate and write toggle as the bookmark button, against the visited
            // state.
            boolean isVisited = !dataSource.isVisited(showplace.getId());
            dataSource.setVisited(showplace.getId(), isVisited);

            Place parentPlace = dataSource.getPlace(showplace.getPlaceId());
            if (parentPlace != null) {
                updateMap(parentPlace);
            }

            updateVisitedButton(binding, showplace, activityTemplate);
            Utils.showToast(binding.getRoot().getContext(), binding.getRoot().getContext().getString(isVisited ? R.string.visitedOnMessage : R.string.visitedOffMessage));
            // Runs last, after the stored state, the icon and the toast are all updated.
            if (updateVisited != null) {
                updateVisited.run();
            }
        };
        binding.visitedButtonIcon.setOnClickListener(onClickListener);
    }

    private void updateVisitedButton(ShowplaceDetailsViewBinding binding, Showplace showplace, ActivityTemplate activityTemplate) {
        binding.visitedButtonIcon.setImageResource(dataSource.isVisited(showplace.getId()) ? R.drawable.ic_visited_on : R.drawable.ic_visited_off);
    }

    private void initGalleryInfo(ShowplaceDetailsViewBinding binding, Showplace showplace, ActivityTemplate activityTemplate) {
        // For example, a gallery of 5 photos shows photosNumberTemplate filled with 5. A null or
        // empty gallery hides the text, which overrides initImageView.
        if (showplace.getGallery() != null && !showplace.getGallery().isEmpty()) {
            binding.galleryInfoTextView.setVisibility(View.VISIBLE);
            binding.galleryInfoTextView.setText(activityTemplate.getActivity().getString(R.string.photosNumberTemplate, showplace.getGallery().size()));
        } else {
            binding.galleryInfoTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: address "A", a date of "  ", styles [" X", "", "Y"] and comment "C" give "A<br/>X,
     * Y<br/><br/>C". The blank date is skipped, and the comment gets a double break.
     */
    private String getShowplaceInfo(Showplace showplace) {
        StringBuilder commentBuilder = new StringBuilder();
        appendIfNotEmpty(showplace.getAddress(), commentBuilder, "<br/>");
        appendIfNotEmpty(showplace.getDate(), commentBuilder, "<br/>");
        appendIfNotEmpty(showplace.getStyles(), commentBuilder, "<br/>", ", ");
        appendIfNotEmpty(showplace.getComment(), commentBuilder, "<br/>" + "<br/>");
        return commentBuilder.toString();
    }

    /**
     * Null or whitespace-only text adds nothing. The text is trimmed, and the separator is added
     * only when something comes before it, so the result never starts with a separator.
     */
    private void appendIfNotEmpty(String text, StringBuilder builder, String separator) {
        if (text == null) {
            return;
        }
        text = text.trim();
        if (!TextUtils.isEmpty(text)) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(text);
        }
    }

    /**
     * Non-blank entries are joined with itemSeparator. The separator goes before the group only when
     * the builder already has content.
     */
    private void appendIfNotEmpty(List<String> list, StringBuilder builder, String separator, String itemSeparator) {
        // Blank entries are dropped first, so a list holding only blanks adds neither the
        // separator nor any items.
        List<String> safeList = safeList(list);
        if (Utils.isEmpty(safeList)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(separator);
        }
        for (int i = 0; i < safeList.size(); i++) {
            if (i > 0) {
                builder.append(itemSeparator);
            }
            builder.append(safeList.get(i));
        }
    }

    /**
     * Builds a new list of trimmed, non-blank entries and leaves the input unchanged; for example,
     * [" Gothic", " ", "Baroque"] gives [Gothic, Baroque].
     */
    private List<String> safeList(List<String> list) {
        List<String> result = new ArrayList<>();
        for (String s : list) {
            s = s.trim();
            if (!TextUtils.isEmpty(s)) {
                result.add(s);
            }
        }
        return result;
    }

}
