/*
 * Shows a tappable list of sounds and reports the tapped sound's command code to the hosting
 * activity. When the fragment is created, it adds one SoundCatalog.SoundEntry per sound to the
 * shared SoundCatalog. Each entry pairs a MiposaurCommandValues constant with a label from the
 * string resources. It then builds an ArrayAdapter over SoundCatalog.sounds. The framework calls
 * these methods in order: onAttach stores the host as the listener, onCreate fills the catalog and
 * builds the adapter, and onCreateView binds the adapter to the list view. A tap looks up the
 * entry at that row in the same SoundCatalog.sounds list and passes its code to
 * OnSoundSelectedListener.onSoundSelected.
 */
package com.torrifen.jojo.dinomip;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.cyvetro.bluetoothrobotcontrollib.finder.MiposaurCommandValues;
import com.torrifen.jojo.dinomip.sound.SoundCatalog;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link com.torrifen.jojo.dinomip.SoundListFragment.OnSoundSelectedListener}
 * interface.
 */
public class SoundListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Keys for two optional strings that onCreate reads from the arguments bundle when one is set.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Stay null when the fragment has no arguments bundle or the bundle lacks the key.
     */
    private String param1;
    private String param2;

    /**
     * The hosting activity, cast in onAttach and cleared in onDetach, so it is non-null only while
     * the fragment is attached.
     */
    private OnSoundSelectedListener listener;

    /**
     * Found in the inflated layout under android.R.id.list; it gets its adapter and click handler
     * in onCreateView.
     */
    private AbsListView listView;

    /**
     * Built in onCreate and only read in onCreateView, which the framework calls after onCreate,
     * so it is already set when the list needs it.
     */
    private ListAdapter adapter;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay
     * public and take no parameters.
     */
    public SoundListFragment() {
    }

    // Inflates the sound list layout and wires it to the adapter.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Passing the container gives the root view its layout params, and false leaves adding the
        // view to the container to the framework.
        View view = inflater.inflate(R.layout.fragment_sound, container, false);

        // Set the adapter
        listView = view.findViewById(android.R.id.list);
        // If the layout has no view with id android.R.id.list, findViewById returns null and this
        // call throws a NullPointerException.
        listView.setAdapter(adapter);

        // Set OnItemClickListener so we can be notified on item clicks
        listView.setOnItemClickListener(this);

        // The framework places this view in the activity and keeps it until onDestroyView.
        return view;
    }

    // Requires the hosting activity to receive sound selections.
    @Override
    public void onAttach(Activity activity) {
        // The superclass call comes first so the fragment is attached before the host is used as
        // its listener.
        super.onAttach(activity);
        // The cast fails when the host does not implement OnSoundSelectedListener. The rethrown
        // exception adds the host's toString() to the message, and attaching stops there, so
        // clicks never reach a host of the wrong type.
        try {
            listener = (OnSoundSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    // Reads the arguments and fills the sound catalog and list adapter.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when no bundle was set on the fragment, and then both fields
        // keep their null default.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }

        // Each call pairs one MiposaurCommandValues constant with a display string read through
        // getString. getString works here because onCreate runs after onAttach. The order of these
        // calls sets the order of SoundCatalog.sounds, and so which row shows which sound and
        // which code a tap on that row sends. SoundCatalog is used through its class name, so the
        // entries live in a static list and stay there after this fragment instance is gone.
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence1, getString(R.string.DINO_ANGRY_1_A34)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence2, getString(R.string.DINO_APPMODE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence3, getString(R.string.DINO_BALL)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence4, getString(R.string.DINO_BALLSQUEAK_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence5, getString(R.string.DINO_BALLSQUEAK_3)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence6, getString(R.string.DINO_BARK_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence7, getString(R.string.DINO_BARK_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence8, getString(R.string.DINO_BATTLECRY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence9, getString(R.string.DINO_BATTLECRY_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence10, getString(R.string.DINO_BEATBOX_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence11, getString(R.string.DINO_BEATBOX_6)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence12, getString(R.string.DINO_BIG_MOVEMENT_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence13, getString(R.string.DINO_BOING_SITTING_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence14, getString(R.string.DINO_BOOSTER_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence15, getString(R.string.DINO_BORED_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence16, getString(R.string.DINO_BURPING_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence17, getString(R.string.DINO_BURPING_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence18, getString(R.string.DINO_BYE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence19, getString(R.string.DINO_CONFUSE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence20, getString(R.string.DINO_CONFUSE_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence21, getString(R.string.DINO_CONVO_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence22, getString(R.string.DINO_CONVO_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence23, getString(R.string.DINO_COUGH_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence24, getString(R.string.DINO_CRANKY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence25, getString(R.string.DINO_CRY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence26, getString(R.string.DINO_CURIOUS_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence27, getString(R.string.DINO_DEMO)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence28, getString(R.string.DINO_DISSAPOINT_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence29, getString(R.string.DINO_DIZZY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence30, getString(R.string.DINO_EATING_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence31, getString(R.string.DINO_EATING_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence32, getString(R.string.DINO_ENERGETIC_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence33, getString(R.string.DINO_EXCITED_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence34, getString(R.string.DINO_EXCITED_WOOHOO_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence35, getString(R.string.DINO_EXCITED_YIPPIE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence36, getString(R.string.DINO_FART_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence37, getString(R.string.DINO_GROWL_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence38, getString(R.string.DINO_GROWL_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence39, getString(R.string.DINO_GRUMPY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence40, getString(R.string.DINO_GRUNT_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence41, getString(R.string.DINO_GRUNT_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence42, getString(R.string.DINO_GRUNT_3)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence43, getString(R.string.DINO_GULP_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence44, getString(R.string.DINO_GULP_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence45, getString(R.string.DINO_HAPPY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence46, getString(R.string.DINO_HUM_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence47, getString(R.string.DINO_HUM_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence48, getString(R.string.DINO_HUNGRY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence49, getString(R.string.DINO_IDEA_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence50, getString(R.string.DINO_INLOVE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence51, getString(R.string.DINO_INLOVE_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence52, getString(R.string.DINO_LAUGH_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence53, getString(R.string.DINO_LAUGH_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence54, getString(R.string.DINO_LOVEYOU_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence56, getString(R.string.DINO_MEAT)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence57, getString(R.string.DINO_MIPOSAUR_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence58, getString(R.string.DINO_MUFFLE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence59, getString(R.string.DINO_MUSIC_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence60, getString(R.string.DINO_NICE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence61, getString(R.string.DINO_OHOH_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence62, getString(R.string.DINO_OOPS_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence63, getString(R.string.DINO_PANT_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence64, getString(R.string.DINO_PANT_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence65, getString(R.string.DINO_PEWPEW_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence66, getString(R.string.DINO_PURR_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence67, getString(R.string.DINO_ROAR_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence68, getString(R.string.DINO_ROAR_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence69, getString(R.string.DINO_ROAR_3)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence70, getString(R.string.DINO_SNEEZE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence71, getString(R.string.DINO_SNIFF_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence72, getString(R.string.DINO_SNIFF_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence73, getString(R.string.DINO_SNIGGER_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence74, getString(R.string.DINO_SNORE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence75, getString(R.string.DINO_SULK_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence76, getString(R.string.DINO_SULK_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence77, getString(R.string.DINO_SWISH_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence78, getString(R.string.DINO_SWISH_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence79, getString(R.string.DINO_SWISH_SMALL_MOVEMENT_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence80, getString(R.string.DINO_SWOOSH_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence81, getString(R.string.DINO_SWOOSH_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence82, getString(R.string.DINO_TEDDY)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence83, getString(R.string.DINO_UGHHHH_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence84, getString(R.string.DINO_VICTORY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence85, getString(R.string.DINO_VICTORY_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence86, getString(R.string.DINO_VOMIT_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence87, getString(R.string.DINO_WHIMPER_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence88, getString(R.string.DINO_YAWN_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence89, getString(R.string.DINO_YUMMY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence90, getString(R.string.DINO_AWW_1)));
        // This is the last entry added before the adapter is built, so it sits at the end of the
        // list the adapter shows.
        SoundCatalog.add(new SoundCatalog.SoundEntry(MiposaurCommandValues.sequence91, getString(R.string.DINO_AWW_2)));

        // The adapter displays SoundCatalog.sounds in list order. It inflates simple_list_item_1
        // for each row and puts each entry's toString() into its text1 view. onItemClick indexes
        // the same list, so row position n corresponds to SoundCatalog.sounds.get(n).
        adapter = new ArrayAdapter<SoundCatalog.SoundEntry>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, SoundCatalog.sounds);
    }

    // Drops the listener when the fragment is detached from its activity.
    @Override
    public void onDetach() {
        // The superclass detach runs before the listener is cleared, matching the reverse of
        // onAttach.
        super.onDetach();
        // Dropping the reference means the fragment no longer holds the detached activity.
        listener = null;
    }

    /**
     * Only adds a log call around the default teardown. The list view and adapter fields are left
     * as they are, and onCreateView assigns both again if the view is recreated.
     */
    @Override
    public void onDestroyView() {
        // Passes the class's full name and the event name to DebugLog.log before the superclass
        // destroys the view.
        DebugLog.log(SoundListFragment.class.getName(), "onDestroyView");
        super.onDestroyView();
    }

    /**
     * Called by the list view registered in onCreateView. position is the tapped row's index in
     * the adapter, and id is not used.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // listener is null before attach and after onDetach(), so a late click is dropped rather than
        // throwing.
        if (null != listener) {
            // For example, tapping the first row gives position 0, so this reads
            // SoundCatalog.sounds.get(0), the first entry in the list the adapter shows, and
            // passes its code to the host. The lookup relies on the adapter and this call indexing
            // the same list.
            listener.onSoundSelected(SoundCatalog.sounds.get(position).code);
        }
    }

    /**
     * Implemented by the hosting activity and checked in onAttach. It is the fragment's only way
     * to report a tap.
     */
    public interface OnSoundSelectedListener {
        /**
         * Receives the code field of the tapped SoundCatalog.SoundEntry, the MiposaurCommandValues
         * constant that entry was built with in onCreate. It is called only while the fragment is
         * attached.
         */
        public void onSoundSelected(Byte id);
    }

}
