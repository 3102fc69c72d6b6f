package com.galvomex.agent.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.galvomex.agent.R;
import com.galvomex.agent.fragment.ToDoMatterFragment;

/**
 * 待办事项
 */
public class ToDoMatterActivity extends BaseActivity implements View.OnClickListener
{

    private ToDoMatterFragment toDoMatterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todomatter);
    }

    @Override
    public void init()
    {
        super.init();
        setTitleText("待办事项");
        message.setVisibility(View.VISIBLE);
        message.setImageResource(R.mipmap.search);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment already attached to the container, such as one restored after
        // recreation, so a second copy is not added.
        toDoMatterFragment = (ToDoMatterFragment) fragmentManager.findFragmentById(R.id.layout_container);
        if (toDoMatterFragment == null)
        {
            toDoMatterFragment = ToDoMatterFragment.newInstance();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.layout_container, toDoMatterFragment);
            ft.show(toDoMatterFragment);
            ft.commit();
        }

    }

    @Override
    public void registerEvents()
    {
        super.registerEvents();
        message.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.message:
                // Opens the search window first, then asks the fragment to load the options it
                // offers.
                toDoMatterFragment.showSearchWindow();
                toDoMatterFragment.getOptions();
                break;
            default:
                break;
        }
    }



}
