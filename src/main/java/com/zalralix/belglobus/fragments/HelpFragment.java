/*
 * Static help screen. It sets the toolbar title and host, renders the help string resource as
 * HTML, and makes the links in it tappable.
 */
package com.zalralix.belglobus.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.databinding.FragmentHelpBinding;

public class HelpFragment extends BaseFragment {

    public static BaseFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentHelpBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_help, container, false);
        binding.toolBar.setTitle(R.string.helpScreenTitle);
        binding.toolBar.init(getActivityTemplate());

        binding.textView.setText(Html.fromHtml(getString(R.string.help_screen_text)));
        // Without LinkMovementMethod, links in the Spanned text would show but would not react to
        // taps.
        binding.textView.setMovementMethod(LinkMovementMethod.getInstance());
        return binding.getRoot();
    }

}
