/*
 * A dialog that lists hold-duration choices in a RecyclerView. Tapping a row passes its text to
 * the registered listener and dismisses the dialog; cancel only dismisses. The rows come from
 * SignedUser's hours list when one exists, or from a string-array resource when it does not.
 */
package com.galbevia.android.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbevia.android.R;
import com.galbevia.android.adapters.TimePickerAdapter;
import com.galbevia.android.fragments.VdbBaseDialogFragment;
import com.galbevia.android.models.SignedUser;

import java.util.List;

public class DatePickerFragment extends VdbBaseDialogFragment {

    public interface OnTimeSelected {
        void timeSelected(String time);
    }

    @BindView(R.id.recycler_time_picker)
    RecyclerView mRecycler;
    private OnTimeSelected mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_picker, container);
        ButterKnife.bind(this, view);
        mRecycler = view.findViewById(R.id.recycler_time_picker);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        List<String> listMaxAutoBidHours = SignedUser.getMaxHoldHoursList();
        String TIME_PICKER[];
        // Only a null list falls back to the resource array. An empty list gives an empty picker.
        // Each entry gets " HOURS" appended, so "24" becomes "24 HOURS".
        if(listMaxAutoBidHours!=null){
            TIME_PICKER = new String[listMaxAutoBidHours.size()];
            for(int i=0 ; i< listMaxAutoBidHours.size();i++)
                TIME_PICKER[i] = listMaxAutoBidHours.get(i)+" HOURS";
        }else
            TIME_PICKER = getResources().getStringArray(R.array.time_picker_values);
        // mListener is read when a row is tapped, not when the adapter is built. setDateListener
        // therefore works if it is called any time before the user picks.
        TimePickerAdapter adapter = new TimePickerAdapter(TIME_PICKER, time -> {
            if (mListener != null) mListener.timeSelected(time);
            dismiss();
        }, mColors);

        mRecycler.setAdapter(adapter);

        return view;
    }

    @OnClick(R.id.cancel_action)
    void dismissDialog() {
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setDateListener(OnTimeSelected listener) {
        mListener = listener;
    }
}
