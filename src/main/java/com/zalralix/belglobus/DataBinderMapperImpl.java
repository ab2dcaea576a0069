/*
 * Decides which binding class to create for an inflated layout of this package. First,
 * INTERNAL_LAYOUT_ID_LOOKUP turns a layout resource id into a dense internal code from 1 to 23.
 * Then a switch on that code checks the root view's tag against the single accepted tag string and
 * builds the matching binding. getLayoutId runs the other way, from tag string to resource id, and
 * convertBrIdToString turns binding property ids into names. Layouts missing from these tables
 * give null or 0, and collectDependencies supplies one further mapper from the data binding base
 * adapters library.
 */
package com.zalralix.belglobus;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalralix.belglobus.databinding.ActivityMainBindingImpl;
import com.zalralix.belglobus.databinding.ActivityPhotoGalleryBindingImpl;
import com.zalralix.belglobus.databinding.ActivityPhotoViewerBindingImpl;
import com.zalralix.belglobus.databinding.FragmentFiltersBindingImpl;
import com.zalralix.belglobus.databinding.FragmentHelpBindingImpl;
import com.zalralix.belglobus.databinding.FragmentHiddenCategoriesBindingImpl;
import com.zalralix.belglobus.databinding.FragmentMainBindingImpl;
import com.zalralix.belglobus.databinding.FragmentMapBindingImpl;
import com.zalralix.belglobus.databinding.FragmentMapHelpBindingImpl;
import com.zalralix.belglobus.databinding.FragmentPlaceDetailsBindingImpl;
import com.zalralix.belglobus.databinding.FragmentProfileBindingImpl;
import com.zalralix.belglobus.databinding.FragmentSearchBindingImpl;
import com.zalralix.belglobus.databinding.FragmentShowplaceTypesBindingImpl;
import com.zalralix.belglobus.databinding.FragmentVisitedBindingImpl;
import com.zalralix.belglobus.databinding.MapButtonsViewBindingImpl;
import com.zalralix.belglobus.databinding.PhotoViewerLayoutBindingImpl;
import com.zalralix.belglobus.databinding.PlaceDetailsHeaderBindingImpl;
import com.zalralix.belglobus.databinding.ShowplaceDetailsViewBindingImpl;
import com.zalralix.belglobus.databinding.ShowplaceTypesListItemBindingImpl;
import com.zalralix.belglobus.databinding.TabbarBindingImpl;
import com.zalralix.belglobus.databinding.VisitedScreenListPlaceDistItemBindingImpl;
import com.zalralix.belglobus.databinding.VisitedScreenListPlaceItemBindingImpl;
import com.zalralix.belglobus.databinding.VisitedScreenListShowplaceItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal codes run from 1 to 23 with no gaps. All are above zero because a miss in
   * INTERNAL_LAYOUT_ID_LOOKUP returns 0, which getDataBinder treats as unknown.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYPHOTOGALLERY = 2;

  private static final int LAYOUT_ACTIVITYPHOTOVIEWER = 3;

  private static final int LAYOUT_FRAGMENTFILTERS = 4;

  private static final int LAYOUT_FRAGMENTHELP = 5;

  private static final int LAYOUT_FRAGMENTHIDDENCATEGORIES = 6;

  private static final int LAYOUT_FRAGMENTMAIN = 7;

  private static final int LAYOUT_FRAGMENTMAP = 8;

  private static final int LAYOUT_FRAGMENTMAPHELP = 9;

  private static final int LAYOUT_FRAGMENTPLACEDETAILS = 10;

  private static final int LAYOUT_FRAGMENTPROFILE = 11;

  private static final int LAYOUT_FRAGMENTSEARCH = 12;

  private static final int LAYOUT_FRAGMENTSHOWPLACETYPES = 13;

  private static final int LAYOUT_FRAGMENTVISITED = 14;

  private static final int LAYOUT_MAPBUTTONSVIEW = 15;

  private static final int LAYOUT_PHOTOVIEWERLAYOUT = 16;

  private static final int LAYOUT_PLACEDETAILSHEADER = 17;

  private static final int LAYOUT_SHOWPLACEDETAILSVIEW = 18;

  private static final int LAYOUT_SHOWPLACETYPESLISTITEM = 19;

  private static final int LAYOUT_TABBAR = 20;

  private static final int LAYOUT_VISITEDSCREENLISTPLACEDISTITEM = 21;

  private static final int LAYOUT_VISITEDSCREENLISTPLACEITEM = 22;

  private static final int LAYOUT_VISITEDSCREENLISTSHOWPLACEITEM = 23;

  /**
   * Keys are R.layout resource ids and values are internal codes; the initial capacity of 23
   * matches the 23 entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);

  static {
    // Each entry pairs a layout with its code, so activity_main maps to 1 and
    // visited_screen_list_showplace_item to 23. A layout added here must also get a case in
    // getDataBinder and a tag in InnerLayoutIdLookup.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.activity_photo_gallery, LAYOUT_ACTIVITYPHOTOGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.activity_photo_viewer, LAYOUT_ACTIVITYPHOTOVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.fragment_filters, LAYOUT_FRAGMENTFILTERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.fragment_help, LAYOUT_FRAGMENTHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.fragment_hidden_categories, LAYOUT_FRAGMENTHIDDENCATEGORIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.fragment_main, LAYOUT_FRAGMENTMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.fragment_map, LAYOUT_FRAGMENTMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.fragment_map_help, LAYOUT_FRAGMENTMAPHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.fragment_place_details, LAYOUT_FRAGMENTPLACEDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.fragment_search, LAYOUT_FRAGMENTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.fragment_showplace_types, LAYOUT_FRAGMENTSHOWPLACETYPES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.fragment_visited, LAYOUT_FRAGMENTVISITED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.map_buttons_view, LAYOUT_MAPBUTTONSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.photo_viewer_layout, LAYOUT_PHOTOVIEWERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.place_details_header, LAYOUT_PLACEDETAILSHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.showplace_details_view, LAYOUT_SHOWPLACEDETAILSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.showplace_types_list_item, LAYOUT_SHOWPLACETYPESLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.tabbar, LAYOUT_TABBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.visited_screen_list_place_dist_item, LAYOUT_VISITEDSCREENLISTPLACEDISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.visited_screen_list_place_item, LAYOUT_VISITEDSCREENLISTPLACEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalralix.belglobus.R.layout.visited_screen_list_showplace_item, LAYOUT_VISITEDSCREENLISTSHOWPLACEITEM);
  }

  /**
   * Builds the binding for a single root view. The resource id becomes an internal code, the view
   * must have a tag, and the tag must equal that code's expected string before the binding is
   * created. Example: R.layout.tabbar gives code 20, and the tag "layout/tabbar_0" returns a new
   * TabbarBindingImpl, while any other non-null tag throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key that was never put, so a layout outside the table
    // skips the whole block and ends at the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts, and a null tag throws RuntimeException instead of
      // returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag, the layout name with the prefix "layout/" and the
      // suffix "_0". A different non-null tag, such as "layout/tabbar_1", throws, naming the
      // layout and the tag received.
      switch(localizedLayoutId) {
        // Code 1, put for R.layout.activity_main in the static block.
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        // Code 2, from R.layout.activity_photo_gallery.
        case  LAYOUT_ACTIVITYPHOTOGALLERY: {
          if("layout/activity_photo_gallery_0".equals(tag)) {
            return new ActivityPhotoGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo_gallery is invalid. Received: " + tag);
        }
        // Code 3, from R.layout.activity_photo_viewer.
        case  LAYOUT_ACTIVITYPHOTOVIEWER: {
          if("layout/activity_photo_viewer_0".equals(tag)) {
            return new ActivityPhotoViewerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photo_viewer is invalid. Received: " + tag);
        }
        // Code 4, from R.layout.fragment_filters.
        case  LAYOUT_FRAGMENTFILTERS: {
          if("layout/fragment_filters_0".equals(tag)) {
            return new FragmentFiltersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_filters is invalid. Received: " + tag);
        }
        // Code 5, from R.layout.fragment_help.
        case  LAYOUT_FRAGMENTHELP: {
          if("layout/fragment_help_0".equals(tag)) {
            return new FragmentHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
        }
        // Code 6, from R.layout.fragment_hidden_categories.
        case  LAYOUT_FRAGMENTHIDDENCATEGORIES: {
          if("layout/fragment_hidden_categories_0".equals(tag)) {
            return new FragmentHiddenCategoriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_hidden_categories is invalid. Received: " + tag);
        }
        // Code 7, from R.layout.fragment_main.
        case  LAYOUT_FRAGMENTMAIN: {
          if("layout/fragment_main_0".equals(tag)) {
            return new FragmentMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        // Code 8, from R.layout.fragment_map; the tag must be "layout/fragment_map_0" exactly, not
        // the map help tag.
        case  LAYOUT_FRAGMENTMAP: {
          if("layout/fragment_map_0".equals(tag)) {
            return new FragmentMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_map is invalid. Received: " + tag);
        }
        // Code 9, from R.layout.fragment_map_help, a separate layout from code 8.
        case  LAYOUT_FRAGMENTMAPHELP: {
          if("layout/fragment_map_help_0".equals(tag)) {
            return new FragmentMapHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_map_help is invalid. Received: " + tag);
        }
        // Code 10, from R.layout.fragment_place_details.
        case  LAYOUT_FRAGMENTPLACEDETAILS: {
          if("layout/fragment_place_details_0".equals(tag)) {
            return new FragmentPlaceDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_place_details is invalid. Received: " + tag);
        }
        // Code 11, from R.layout.fragment_profile.
        case  LAYOUT_FRAGMENTPROFILE: {
          if("layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        }
        // Code 12, from R.layout.fragment_search.
        case  LAYOUT_FRAGMENTSEARCH: {
          if("layout/fragment_search_0".equals(tag)) {
            return new FragmentSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
        }
        // Code 13, from R.layout.fragment_showplace_types.
        case  LAYOUT_FRAGMENTSHOWPLACETYPES: {
          if("layout/fragment_showplace_types_0".equals(tag)) {
            return new FragmentShowplaceTypesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_showplace_types is invalid. Received: " + tag);
        }
        // Code 14, from R.layout.fragment_visited.
        case  LAYOUT_FRAGMENTVISITED: {
          if("layout/fragment_visited_0".equals(tag)) {
            return new FragmentVisitedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_visited is invalid. Received: " + tag);
        }
        // Code 15, from R.layout.map_buttons_view.
        case  LAYOUT_MAPBUTTONSVIEW: {
          if("layout/map_buttons_view_0".equals(tag)) {
            return new MapButtonsViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for map_buttons_view is invalid. Received: " + tag);
        }
        // Code 16, from R.layout.photo_viewer_layout, distinct from the activity_photo_viewer case
        // at code 3.
        case  LAYOUT_PHOTOVIEWERLAYOUT: {
          if("layout/photo_viewer_layout_0".equals(tag)) {
            return new PhotoViewerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for photo_viewer_layout is invalid. Received: " + tag);
        }
        // Code 17, from R.layout.place_details_header.
        case  LAYOUT_PLACEDETAILSHEADER: {
          if("layout/place_details_header_0".equals(tag)) {
            return new PlaceDetailsHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for place_details_header is invalid. Received: " + tag);
        }
        // Code 18, from R.layout.showplace_details_view.
        case  LAYOUT_SHOWPLACEDETAILSVIEW: {
          if("layout/showplace_details_view_0".equals(tag)) {
            return new ShowplaceDetailsViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for showplace_details_view is invalid. Received: " + tag);
        }
        // Code 19, from R.layout.showplace_types_list_item.
        case  LAYOUT_SHOWPLACETYPESLISTITEM: {
          if("layout/showplace_types_list_item_0".equals(tag)) {
            return new ShowplaceTypesListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for showplace_types_list_item is invalid. Received: " + tag);
        }
        // Code 20, from R.layout.tabbar.
        case  LAYOUT_TABBAR: {
          if("layout/tabbar_0".equals(tag)) {
            return new TabbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tabbar is invalid. Received: " + tag);
        }
        // Code 21, from R.layout.visited_screen_list_place_dist_item.
        case  LAYOUT_VISITEDSCREENLISTPLACEDISTITEM: {
          if("layout/visited_screen_list_place_dist_item_0".equals(tag)) {
            return new VisitedScreenListPlaceDistItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for visited_screen_list_place_dist_item is invalid. Received: " + tag);
        }
        // Code 22, from R.layout.visited_screen_list_place_item.
        case  LAYOUT_VISITEDSCREENLISTPLACEITEM: {
          if("layout/visited_screen_list_place_item_0".equals(tag)) {
            return new VisitedScreenListPlaceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for visited_screen_list_place_item is invalid. Received: " + tag);
        }
        // Code 23, the highest code, from R.layout.visited_screen_list_showplace_item.
        case  LAYOUT_VISITEDSCREENLISTSHOWPLACEITEM: {
          if("layout/visited_screen_list_showplace_item_0".equals(tag)) {
            return new VisitedScreenListShowplaceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for visited_screen_list_showplace_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id has no code, since every case either returns or throws.
    return null;
  }

  /**
   * Variant for several root views. A null or empty array returns null at once. For a known layout
   * it throws when the first view has no tag, and every other path returns null, because this
   * method has no cases.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the other views are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a tag string back to its layout resource id, giving 0 for a null tag or one not in
   * InnerLayoutIdLookup. Example: "layout/fragment_map_0" gives R.layout.fragment_map, while
   * "layout/fragment_map_1" gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The Integer is checked before unboxing, since HashMap.get returns null for an absent key.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name of a binding property id: 0 gives "_all", matching BR._all, and any other id
   * gives null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each call returns a new one-element list holding a fresh instance of the base adapters
   * library's mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested class, its table is built only on first use, at the first convertBrIdToString
   * call, under Java's class initialization rules.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Reverse of the tag checks in getDataBinder: each accepted tag maps to its R.layout id. Like
   * InnerBrLookup it is filled on first use, here by getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(23);

    static {
      // Keys must match the tag strings in getDataBinder exactly so the two methods agree; the
      // capacity of 23 equals the entry count.
      sKeys.put("layout/activity_main_0", com.zalralix.belglobus.R.layout.activity_main);
      sKeys.put("layout/activity_photo_gallery_0", com.zalralix.belglobus.R.layout.activity_photo_gallery);
      sKeys.put("layout/activity_photo_viewer_0", com.zalralix.belglobus.R.layout.activity_photo_viewer);
      sKeys.put("layout/fragment_filters_0", com.zalralix.belglobus.R.layout.fragment_filters);
      sKeys.put("layout/fragment_help_0", com.zalralix.belglobus.R.layout.fragment_help);
      sKeys.put("layout/fragment_hidden_categories_0", com.zalralix.belglobus.R.layout.fragment_hidden_categories);
      sKeys.put("layout/fragment_main_0", com.zalralix.belglobus.R.layout.fragment_main);
      sKeys.put("layout/fragment_map_0", com.zalralix.belglobus.R.layout.fragment_map);
      sKeys.put("layout/fragment_map_help_0", com.zalralix.belglobus.R.layout.fragment_map_help);
      sKeys.put("layout/fragment_place_details_0", com.zalralix.belglobus.R.layout.fragment_place_details);
      sKeys.put("layout/fragment_profile_0", com.zalralix.belglobus.R.layout.fragment_profile);
      sKeys.put("layout/fragment_search_0", com.zalralix.belglobus.R.layout.fragment_search);
      sKeys.put("layout/fragment_showplace_types_0", com.zalralix.belglobus.R.layout.fragment_showplace_types);
      sKeys.put("layout/fragment_visited_0", com.zalralix.belglobus.R.layout.fragment_visited);
      sKeys.put("layout/map_buttons_view_0", com.zalralix.belglobus.R.layout.map_buttons_view);
      sKeys.put("layout/photo_viewer_layout_0", com.zalralix.belglobus.R.layout.photo_viewer_layout);
      sKeys.put("layout/place_details_header_0", com.zalralix.belglobus.R.layout.place_details_header);
      sKeys.put("layout/showplace_details_view_0", com.zalralix.belglobus.R.layout.showplace_details_view);
      sKeys.put("layout/showplace_types_list_item_0", com.zalralix.belglobus.R.layout.showplace_types_list_item);
      sKeys.put("layout/tabbar_0", com.zalralix.belglobus.R.layout.tabbar);
      sKeys.put("layout/visited_screen_list_place_dist_item_0", com.zalralix.belglobus.R.layout.visited_screen_list_place_dist_item);
      sKeys.put("layout/visited_screen_list_place_item_0", com.zalralix.belglobus.R.layout.visited_screen_list_place_item);
      sKeys.put("layout/visited_screen_list_showplace_item_0", com.zalralix.belglobus.R.layout.visited_screen_list_showplace_item);
    }
  }
}
