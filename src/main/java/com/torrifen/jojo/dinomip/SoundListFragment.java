package com.torrifen.jojo.dinomip;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.b.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import com.torrifen.jojo.dinomip.sound.SoundCatalog;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link com.torrifen.jojo.dinomip.SoundListFragment.OnSoundSelectedListener}
 * interface.
 */
public class SoundListFragment extends l implements AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    private OnSoundSelectedListener listener;

    private AbsListView listView;

    private ListAdapter adapter;

    public SoundListFragment() {
    }

    // Inflates the sound list layout and wires it to the adapter.
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // attachToRoot is false, so the view comes back unattached. The container only supplies
        // layout params for the root.
        View view = inflater.inflate(R.layout.fragment_sound, container, false);

        // Set the adapter
        listView = (AbsListView) view.findViewById(android.R.id.list);
        ((AdapterView<ListAdapter>) listView).setAdapter(adapter);

        // Set OnItemClickListener so we can be notified on item clicks
        listView.setOnItemClickListener(this);

        return view;
    }

    // Requires the hosting activity to receive sound selections.
    @Override
    public void a(Activity activity) {
        super.a(activity);
        try {
            // Casting here makes a host that does not implement OnSoundSelectedListener fail right
            // when it attaches, not later on the first click.
            listener = (OnSoundSelectedListener) activity;
        } catch (ClassCastException e) {
            // The message includes the activity's toString so the crash names the offending host
            // class.
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    // Reads the arguments and fills the sound catalog and list adapter.
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // When no arguments were supplied, both param fields stay null.
        if (g() != null) {
            param1 = g().getString(ARG_PARAM1);
            param2 = g().getString(ARG_PARAM2);
        }

        // Insertion order sets both the row order on screen and the index that onItemClick uses to
        // look up a code. Each entry pairs a code constant with a label from string resources, so
        // the labels follow the device locale. Reordering these lines reorders the list, but the
        // code-to-label pairing stays the same.
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ab, a(R.string.DINO_ANGRY_1_A34)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ac, a(R.string.DINO_APPMODE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ad, a(R.string.DINO_BALL)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ae, a(R.string.DINO_BALLSQUEAK_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.af, a(R.string.DINO_BALLSQUEAK_3)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ag, a(R.string.DINO_BARK_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ah, a(R.string.DINO_BARK_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ai, a(R.string.DINO_BATTLECRY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aj, a(R.string.DINO_BATTLECRY_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ak, a(R.string.DINO_BEATBOX_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.al, a(R.string.DINO_BEATBOX_6)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.am, a(R.string.DINO_BIG_MOVEMENT_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.an, a(R.string.DINO_BOING_SITTING_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ao, a(R.string.DINO_BOOSTER_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ap, a(R.string.DINO_BORED_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aq, a(R.string.DINO_BURPING_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ar, a(R.string.DINO_BURPING_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.as, a(R.string.DINO_BYE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.at, a(R.string.DINO_CONFUSE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.au, a(R.string.DINO_CONFUSE_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.av, a(R.string.DINO_CONVO_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aw, a(R.string.DINO_CONVO_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ax, a(R.string.DINO_COUGH_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ay, a(R.string.DINO_CRANKY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.az, a(R.string.DINO_CRY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aA, a(R.string.DINO_CURIOUS_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aB, a(R.string.DINO_DEMO)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aC, a(R.string.DINO_DISSAPOINT_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aD, a(R.string.DINO_DIZZY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aE, a(R.string.DINO_EATING_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aF, a(R.string.DINO_EATING_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aG, a(R.string.DINO_ENERGETIC_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aH, a(R.string.DINO_EXCITED_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aI, a(R.string.DINO_EXCITED_WOOHOO_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aJ, a(R.string.DINO_EXCITED_YIPPIE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aK, a(R.string.DINO_FART_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aL, a(R.string.DINO_GROWL_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aM, a(R.string.DINO_GROWL_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aN, a(R.string.DINO_GRUMPY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aO, a(R.string.DINO_GRUNT_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aP, a(R.string.DINO_GRUNT_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aQ, a(R.string.DINO_GRUNT_3)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aR, a(R.string.DINO_GULP_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aS, a(R.string.DINO_GULP_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aT, a(R.string.DINO_HAPPY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aU, a(R.string.DINO_HUM_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aV, a(R.string.DINO_HUM_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aW, a(R.string.DINO_HUNGRY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aX, a(R.string.DINO_IDEA_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aY, a(R.string.DINO_INLOVE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.aZ, a(R.string.DINO_INLOVE_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.ba, a(R.string.DINO_LAUGH_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bb, a(R.string.DINO_LAUGH_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bc, a(R.string.DINO_LOVEYOU_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.be, a(R.string.DINO_MEAT)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bf, a(R.string.DINO_MIPOSAUR_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bg, a(R.string.DINO_MUFFLE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bh, a(R.string.DINO_MUSIC_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bi, a(R.string.DINO_NICE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bj, a(R.string.DINO_OHOH_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bk, a(R.string.DINO_OOPS_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bl, a(R.string.DINO_PANT_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bm, a(R.string.DINO_PANT_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bn, a(R.string.DINO_PEWPEW_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bo, a(R.string.DINO_PURR_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bp, a(R.string.DINO_ROAR_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bq, a(R.string.DINO_ROAR_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.br, a(R.string.DINO_ROAR_3)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bs, a(R.string.DINO_SNEEZE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bt, a(R.string.DINO_SNIFF_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bu, a(R.string.DINO_SNIFF_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bv, a(R.string.DINO_SNIGGER_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bw, a(R.string.DINO_SNORE_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bx, a(R.string.DINO_SULK_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.by, a(R.string.DINO_SULK_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bz, a(R.string.DINO_SWISH_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bA, a(R.string.DINO_SWISH_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bB, a(R.string.DINO_SWISH_SMALL_MOVEMENT_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bC, a(R.string.DINO_SWOOSH_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bD, a(R.string.DINO_SWOOSH_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bE, a(R.string.DINO_TEDDY)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bF, a(R.string.DINO_UGHHHH_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bG, a(R.string.DINO_VICTORY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bH, a(R.string.DINO_VICTORY_2)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bI, a(R.string.DINO_VOMIT_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bJ, a(R.string.DINO_WHIMPER_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bK, a(R.string.DINO_YAWN_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bL, a(R.string.DINO_YUMMY_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bM, a(R.string.DINO_AWW_1)));
        SoundCatalog.add(new SoundCatalog.SoundEntry(com.cyvetro.bluetoothrobotcontrollib.a.a.a.bN, a(R.string.DINO_AWW_2)));

        // ArrayAdapter fills text1 in simple_list_item_1 with each entry's toString(), so the row
        // text is whatever SoundEntry.toString returns. This is the same SoundCatalog.sounds list
        // that onItemClick indexes into, so row positions and list indices line up only as long as
        // both use this one list.
        adapter = new ArrayAdapter<SoundCatalog.SoundEntry>(h(), android.R.layout.simple_list_item_1, android.R.id.text1, SoundCatalog.sounds);
    }

    // Drops the listener when the fragment is detached from its activity.
    @Override
    public void b() {
        super.b();
        // Clearing the reference means clicks that arrive after detach are ignored in onItemClick
        // instead of reaching an activity that is gone.
        listener = null;
    }

    @Override
    public void e() {
        DebugLog.log(SoundListFragment.class.getName(), "onDestroyView");
        super.e();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // listener is null before attach and after b(), so a late click is dropped rather than
        // throwing.
        if (null != listener) {
            // position is used directly as an index into SoundCatalog.sounds. This is correct only
            // because the adapter was built over that same list in that same order.
            listener.onSoundSelected(SoundCatalog.sounds.get(position).code);
        }
    }

    /**
     * The hosting activity must implement this interface, or attaching the fragment throws
     * ClassCastException.
     */
    public interface OnSoundSelectedListener {
        /**
         * id is the code stored in the selected SoundEntry, passed as a boxed Byte.
         */
        public void onSoundSelected(Byte id);
    }

}
