/*
 * Sets the tab title and sends taps on five rows to five activities. byid finds the rows in the
 * inflated view and makes this fragment their one click listener, and onClick chooses the activity
 * to start from the id of the clicked view.
 */
package com.talvebex.punchclock.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvebex.punchclock.Activity.EndHabitActivity;
import com.talvebex.punchclock.Activity.OldActivity;
import com.talvebex.punchclock.Activity.yhxy;
import com.talvebex.punchclock.Activity.yjfk;
import com.talvebex.punchclock.Activity.yszc;
import com.talvebex.punchclock.R;

public class MyFragment extends Fragment implements View.OnClickListener {
    LinearLayout yjfk;
    LinearLayout yszc;
    LinearLayout yhxy;
    LinearLayout old;
    LinearLayout end;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fragment_layout, container, false);
        TextView itf_tv = view.findViewById(R.id.itf_tv);
        itf_tv.setText("我的");
        byid(view);
        return view;
    }

    /**
     * Must be called after inflation, because the rows are looked up in the inflated view.
     */
    private void byid(View view){
        yjfk = view.findViewById(R.id.yjfk);
        yszc = view.findViewById(R.id.yszc);
        yhxy = view.findViewById(R.id.yhxy);
        end = view.findViewById(R.id.end_habit);
        old = view.findViewById(R.id.old_habit);


        end.setOnClickListener(this);
        old.setOnClickListener(this);
        yjfk.setOnClickListener(this);
        yszc.setOnClickListener(this);
        yhxy.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Ids not listed reach default and do nothing. In the class literals, yjfk, yszc and yhxy
        // refer to the imported activity classes, not to the fields with the same names, because
        // .class only accepts a type name.
        switch (v.getId()){
            case R.id.yjfk:
                startActivity(new Intent(getContext(), yjfk.class));
                break;
            case R.id.yszc:
                startActivity(new Intent(getContext(), yszc.class));
                break;
            case R.id.yhxy:
                startActivity(new Intent(getContext(), yhxy.class));
                break;
            case R.id.end_habit:
                startActivity(new Intent(getContext(), EndHabitActivity.class));
                break;
            case R.id.old_habit:
                startActivity(new Intent(getContext(), OldActivity.class));
                break;
            default:
                break;
        }
    }
}
