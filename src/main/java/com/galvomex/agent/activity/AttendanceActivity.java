/*
 * Runs an attendance screen with three tabs: a calendar (the card tab), statistics and a to-do
 * list. All three fragments share one container and are switched by hiding and showing, never
 * replaced, so each keeps its state. The three fragment fields are the shared state: init creates
 * or recovers the calendar fragment, and onClick creates the other two on their first tab click
 * and reuses them after that. Each tab branch, onBackPressed and goCalendar keep the title, the
 * selected tab label, the bottom bar and the title-bar button in step with whichever fragment is
 * shown.
 */
package com.galvomex.agent.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galvomex.agent.R;
import com.galvomex.agent.fragment.CalendarFragment;
import com.galvomex.agent.fragment.StatisticsFragment;
import com.galvomex.agent.fragment.ToDoMatterFragment;

import org.xutils.view.annotation.ViewInject;

public class AttendanceActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.txt_card)
    TextView txt_card;

    @ViewInject(R.id.txt_statistics)

    TextView txt_statistics;
    @ViewInject(R.id.txt_record)
    TextView txt_record;
    /**
     * Set by init, so it is non-null by the time any click or back press can arrive; the other two
     * stay null until their tab is first opened.
     */
    private CalendarFragment mCalendarFragment;
    private StatisticsFragment statisticsFragment;
    private ToDoMatterFragment toDoMatterFragment;
    @ViewInject(R.id.layout_bottom)
    private View mBottomView;
    @ViewInject(R.id.layout_title)
    private View mTitleView;
    /**
     * Used only when the to-do fragment is first created; it carries "from" set to 3.
     */
    private Bundle mFragmentArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the activity close without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void init() {
        setTitleText("考勤");
        txt_card.setSelected(true);

        // The calendar fragment is created here rather than on demand, because the card tab,
        // onBackPressed and goCalendar all use it without a null check. After a recreation the
        // restored fragments are taken back and the card tab is shown, so none is added twice.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Fragments restored by the manager are matched by type, so the fields point at the
            // live instances instead of new copies.
            if (f instanceof CalendarFragment) mCalendarFragment = (CalendarFragment) f;
            if (f instanceof StatisticsFragment) statisticsFragment = (StatisticsFragment) f;
            if (f instanceof ToDoMatterFragment) toDoMatterFragment = (ToDoMatterFragment) f;
        }
        if (mCalendarFragment != null) {
            // Going through the card branch hides any restored statistics or to-do fragment and
            // resets the title and bottom bar.
            onClick(txt_card);
            return;
        }
        mCalendarFragment = CalendarFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_container, mCalendarFragment);
        transaction.show(mCalendarFragment);
        transaction.commit();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        message.setOnClickListener(this);
        txt_card.setOnClickListener(this);
        txt_statistics.setOnClickListener(this);
        txt_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Every tab branch hides the other two fragments before showing its own, so only one is
        // ever visible in the container.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.txt_card:
                setTitleText("考勤");
                message.setVisibility(View.GONE);
                mBottomView.setVisibility(View.VISIBLE);
                txt_card.setSelected(true);
                txt_statistics.setSelected(false);
                txt_record.setSelected(false);
                if (statisticsFragment != null) {
                    transaction.hide(statisticsFragment);
                }
                if (toDoMatterFragment != null) {
                    transaction.hide(toDoMatterFragment);
                }
                // No null check is needed because init always sets the calendar fragment first.
                transaction.show(mCalendarFragment);
                transaction.commit();
                break;
            case R.id.txt_statistics:
                setTitleText("统计");
                txt_card.setSelected(false);
                txt_statistics.setSelected(true);
                txt_record.setSelected(false);
                if (mCalendarFragment != null) {
                    transaction.hide(mCalendarFragment);
                }
                if (toDoMatterFragment != null) {
                    transaction.hide(toDoMatterFragment);
                }

                // Created and added only once; on later clicks the same instance is only shown
                // again.
                if (statisticsFragment == null) {
                    statisticsFragment = StatisticsFragment.newInstance();
                    transaction.add(R.id.layout_container, statisticsFragment);
                }
                transaction.show(statisticsFragment);
                transaction.commit();
                break;
            case R.id.txt_record:
                // The to-do list takes the whole screen and uses the title-bar button for search
                setTitleText("待办事项");
                mBottomView.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                message.setImageResource(R.mipmap.search);
                // A new Bundle is built on every click but is only attached on first creation, so
                // an existing to-do fragment keeps its original arguments.
                mFragmentArgs = new Bundle();
                mFragmentArgs.putInt("from", 3);
                if (mCalendarFragment != null) {
                    transaction.hide(mCalendarFragment);
                }

                if (statisticsFragment != null) {
                    transaction.hide(statisticsFragment);
                }
                if (toDoMatterFragment == null) {
                    toDoMatterFragment = ToDoMatterFragment.newInstance();
                    toDoMatterFragment.setArguments(mFragmentArgs);
                    transaction.add(R.id.layout_container, toDoMatterFragment);
                }
                transaction.show(toDoMatterFragment);
                transaction.commit();
                break;
            case R.id.message:
                // The title-bar button is made visible only in the to-do branch, which creates
                // this fragment first, so it is set by the time this runs.
                toDoMatterFragment.showSearchWindow();
                toDoMatterFragment.getOptions();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back from the to-do list returns to the card tab instead of leaving; from the card or
        // statistics tab it closes the activity.
        if (toDoMatterFragment != null && toDoMatterFragment.isVisible()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            message.setVisibility(View.GONE);
            mBottomView.setVisibility(View.VISIBLE);
            transaction.hide(toDoMatterFragment);
            setTitleText("考勤");
            txt_card.setSelected(true);
            txt_statistics.setSelected(false);
            txt_record.setSelected(false);
            // The statistics fragment is not hidden here because it is already hidden whenever the
            // to-do list is visible.
            transaction.show(mCalendarFragment);
            transaction.commit();
        } else {
            super.onBackPressed();
        }
    }

    public void goCalendar(String date) {
        // The click runs the card branch of onClick, which switches to the calendar tab before the
        // date is passed to it.
        txt_card.performClick();
        mCalendarFragment.selectDay(date);
    }
}
