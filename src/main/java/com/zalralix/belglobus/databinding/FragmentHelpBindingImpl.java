/*
 * Finds the text view and the toolbar by id under the root and passes them up in the declared
 * order. It then tags the root with this binding.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class FragmentHelpBindingImpl extends FragmentHelpBinding {

    public FragmentHelpBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.textView),
                root.findViewById(R.id.toolBar));
        setRootTag(root);
    }
}
