/*
 * Builds the settings screen. It installs the toolbar as the action bar with an up arrow and a
 * back menu item, and fills a list from a bundled JSON file that ApiClient.readJson reads into
 * Badge items. A position-based click handler maps rows 0 to 4 to invite, FAQ, Telegram, rate and
 * developer page, so the order of the JSON entries must match that switch. The two Bazaar actions
 * first check that the store package is installed and otherwise show an info dialog. The back menu
 * item removes this fragment with a transaction.
 */
package fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldadex.papyrus.R;

import api.ApiClient;

import app.adapters.SettingsAdapter;
import app.models.Badge;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends android.support.v4.app.Fragment {

    Toolbar toolbar;
    ListView settingsList;

    /**
     * loadSettings replaces this list before the adapter is made. The order of its entries gives
     * each position its meaning in setupItemClicks.
     */
    List<Badge> settingsItems = new ArrayList<>();

    SettingsAdapter settingsAdapter;

    /**
     * Appended as the aid parameter of the Bazaar collection URI in openDeveloperPage.
     */
    String bazaarDeveloperId = "YOUR_BAZAAR_DEVELOPER_ID";

    /**
     * Replace current fragment with the FAQ fragment
     */
    private void openFaq() {

        // Create a new Fragment to be placed in the activity layout
        FaqFragment faqFragment = new FaqFragment();

        // The class name labels the back-stack entry, so it can be found or popped by name later.
        String backStateName =  faqFragment.getClass().getName();

        // Replace current fragment
        FragmentTransaction transaction = l().beginTransaction();
        // Replaces whatever sits in R.id.display_fragment. Because the entry is added to the back
        // stack, Back returns to this screen.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.display_fragment, faqFragment);
        transaction.addToBackStack(backStateName);
        transaction.commit();
    }

    /**
     * Open telegram page
     */
    private void openTelegram() {
        // A plain web URI with ACTION_VIEW, so any app that handles such links, or a browser, can
        // open it.
        Uri uri = Uri.parse("https://telegram.me/example_channel");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Open developer products page on Bazaar app
     */
    private void openDeveloperPage() {
        // The intent below names an explicit package. Starting it without that package installed
        // would throw ActivityNotFoundException, so the check comes first.
        if (isBazaarInstalled()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=" + bazaarDeveloperId));
            intent.setPackage("com.farsitel.bazaar");
            startActivity(intent);
        }
        else {
            // The numeric arguments are passed through to MessageDialogFragment unchanged.
            // Dismissing is wired through onClick3.
            final MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    5, "پاپیروس",
                    getString(R.string.toast_text_plz_install_bazar), -1);

            dialog.show(l(), "DIALOG");
            dialog.setDismissListener(new MessageDialogFragment.DismissListener() {
                @Override
                public void onClick3() {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Open Bazaar app and rate the app
     */
    private void rateApp() {
        if (isBazaarInstalled()) {
            // ACTION_EDIT on the app's own details URI, built from getPackageName, so the rate
            // action targets this installed app.
            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setData(Uri.parse("bazaar://details?id=" + getContext().getPackageName()));
            intent.setPackage("com.farsitel.bazaar");
            startActivity(intent);
        }
        else {
            final MessageDialogFragment dialog = MessageDialogFragment.newInstance(
                    5, "پاپیروس",
                    getString(R.string.toast_text_plz_install_bazar), -1);

            // The same info dialog as openDeveloperPage shows when the store package is missing.
            dialog.show(l(), "DIALOG");
            dialog.setDismissListener(new MessageDialogFragment.DismissListener() {
                @Override
                public void onClick3() {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Share the invite text with the app link
     */
    private void inviteFriends() {
        // The invite text is followed by a blank line and then the store link.
        String text = getString(R.string.text_invite_content) + "\n\n";
        text += "https://cafebazaar.ir/app/com.example.app/?l=fa";
        shareText(text);
    }

    /**
     * @return Bazaar install status
     */
    private Boolean isBazaarInstalled(){
        // getPackageInfo throws NameNotFoundException when the package is absent. That is the only
        // path that returns false.
        try {
            getContext().getPackageManager().getPackageInfo("com.farsitel.bazaar", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }

    /**
     * Load settings items from the settings JSON file
     */
    private void loadSettings() {
        ApiClient apiClient = new ApiClient(getContext());
        String settings = apiClient.readJson("api/settings.json");
        // The TypeToken keeps the Badge element type so Gson builds Badge objects from the JSON
        // array.
        settingsItems = new Gson().fromJson(settings, new TypeToken<List<Badge>>(){}.getType());
    }

    /**
     * Set click handler for Settings ListView items
     */
    private void setupItemClicks() {
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions must follow the order of entries in settings.json. Any position past 4
                // is ignored.
                switch (position) {
                    case 0:
                        inviteFriends();
                        break;
                    case 1:
                        openFaq();
                        break;
                    case 2:
                        openTelegram();
                        break;
                    case 3:
                        rateApp();
                        break;
                    case 4:
                        openDeveloperPage();
                        break;
                }
            }
        });
    }

    /**
     * Open text share activity
     * @param text Text to be shared
     */
    private void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser always shows a picker titled with text_invite_title, even when one app is
        // the default for text/plain.
        getContext().startActivity(Intent.createChooser(intent, getString(R.string.text_invite_title)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Setup toolbar
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);

        settingsList = (ListView) view.findViewById(R.id.lv_settings);

        // Setup List items
        loadSettings();
        // Only the click listener is set here. It reads positions at click time, so it does not
        // depend on the adapter yet.
        setupItemClicks();

        // Setup List adapter
        settingsAdapter = new SettingsAdapter(getContext(), settingsItems);
        // The adapter is built after loadSettings. loadSettings swaps the field for a new list, so
        // an adapter made earlier would hold the empty initial one.
        settingsList.setAdapter(settingsAdapter);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_main supplies the action_back item handled below.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_back:
                // Removes this fragment without adding a back-stack entry, so Back cannot bring it
                // back.
                FragmentTransaction transaction = ((AppCompatActivity) getActivity()).getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.remove(this);
                transaction.commit();
                break;
        }
        // The super result is returned even for action_back.
        return super.onOptionsItemSelected(item);
    }
}
