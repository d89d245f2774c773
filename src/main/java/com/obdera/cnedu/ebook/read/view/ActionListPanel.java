/*
 * Builds a panel that slides up from the bottom and lists either FAQs or notes for the reader. The
 * constructor inflates the layout and wires the cancel button and the list item clicks. attachTo
 * must add the panel, hidden, to a parent before showFaqs or showNotes can make it appear. Each
 * show call sets mode and title, plays the slide-in animation and binds a fresh ReadActionAdapter,
 * while hide plays the slide-out animation.
 */
package com.obdera.cnedu.ebook.read.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.faq.entity.Faq;
import com.obdera.cnedu.ebook.read.adapter.ReadActionAdapter;
import com.obdera.cnedu.ebook.read.data.Note;

import java.util.ArrayList;

public class ActionListPanel {

    LinearLayout panel;
    private Button cancelButton;
    private TextView titleView;
    private ListView listView;
    Context context;

    ReadView.ReadViewCallback listener;
    ArrayList<Note> notes;
    ArrayList<Faq> faqs;
    boolean dirty = false;

    private ReadActionAdapter adapter;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    int mode = 0;//0-faq 1-note

    public ActionListPanel(Context context, ReadView.ReadViewCallback listener2) {
        this.context = context;
        this.listener = listener2;

        // Inflated with no parent, so the panel is in no view tree until attachTo adds it.
        panel = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_actionlist, null);
        cancelButton = (Button) panel.findViewById(R.id.cancel_actionview);
        // cancelClickListener is already set here because field initializers run before the
        // constructor body, and the same holds for the two animation listeners that initAnimations
        // attaches.
        cancelButton.setOnClickListener(cancelClickListener);
        titleView = (TextView) panel.findViewById(R.id.action_txt_title);
        listView = (ListView) panel.findViewById(R.id.list_action);
        listView.setOnItemClickListener(new CatalogItemClickListener(this));
        initAnimations();
    }

    /**
     * The null checks mean each animation is loaded only once, even if this is called again.
     */
    private void initAnimations() {
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
            slideInAnimation.setAnimationListener(slideInListener);
        }
        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
            slideOutAnimation.setAnimationListener(slideOutListener);

        }
    }

    public void attachTo(ViewGroup root) {
        root.addView(panel);
        panel.setVisibility(View.INVISIBLE);
    }

    /**
     * Visibility is set at once in the show and hide methods, so this reports false as soon as
     * hide is called, even while the slide-out still plays.
     */
    public boolean isShowing() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public static boolean isOpen = false;

    private View.OnClickListener cancelClickListener = new DismissClickListener(
            this);

    public void showFaqs(ArrayList<Faq> faqs) {
        mode = 0;
        titleView.setText("查看答疑");
        this.faqs = faqs;
        // Clearing first drops any running slide-out, so the slide-in starts from its first frame.
        panel.clearAnimation();
        panel.startAnimation(slideInAnimation);
        panel.setVisibility(View.VISIBLE);
        adapter = new ReadActionAdapter(faqs);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    public void hide() {
        panel.clearAnimation();
        panel.startAnimation(slideOutAnimation);
        panel.setVisibility(View.INVISIBLE);
    }

    private Animation.AnimationListener slideInListener = new ViewShowAnimListener(
            this);

    private Animation.AnimationListener slideOutListener = new ViewHideAnimListener(
            this);

    /**
     * Same sequence as showFaqs, but with mode 1, the notes list and the note form of the adapter.
     */
    public void showNotes(ArrayList<Note> notes) {
        mode = 1;
        titleView.setText("查看笔记");
        this.notes = notes;
        panel.clearAnimation();
        panel.startAnimation(slideInAnimation);
        panel.setVisibility(View.VISIBLE);
        adapter = new ReadActionAdapter(notes, 1);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }
}
