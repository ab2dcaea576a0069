/*
 * Fills the profile binding by looking up each of the thirteen views by id under the root. It
 * passes them up in the base constructor's parameter order and then tags the root with this
 * binding.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class FragmentProfileBindingImpl extends FragmentProfileBinding {

    public FragmentProfileBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Each lookup's type is inferred from the parameter it fills. If one of these ids held a
        // view of another class, the cast would throw ClassCastException here.
        super(bindingComponent, root,
                root.findViewById(R.id.avatarView),
                root.findViewById(R.id.bookmarksView),
                root.findViewById(R.id.emailView),
                root.findViewById(R.id.helpButton),
                root.findViewById(R.id.hiddenCategoriesButton),
                root.findViewById(R.id.hiddenListButton),
                root.findViewById(R.id.nameView),
                root.findViewById(R.id.profileView),
                root.findViewById(R.id.signInButton),
                root.findViewById(R.id.signInView),
                root.findViewById(R.id.tabbar),
                root.findViewById(R.id.toolBar),
                root.findViewById(R.id.visitedView));
        setRootTag(root);
    }
}
