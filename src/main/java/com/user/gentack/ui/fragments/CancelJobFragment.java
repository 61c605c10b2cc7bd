/*
 * Shows a bottom sheet where the user picks one of a list of cancellation reasons, or the appended
 * "other" entry with typed text, and passes the chosen text to a listener. newInstance stores the
 * reasons both in a field and in the arguments, and onCreate restores them from the arguments when
 * the field is empty. onAttach or setOnCancelListener sets the listener, and onViewCreated builds
 * the ReasonAdapter over the reasons. Row clicks in the adapter write the shared selectedReason
 * and lastClickedImageView fields, which confirmReason reads when the confirm button is pressed.
 */
package com.user.gentack.ui.fragments;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.user.gentack.R;
import com.user.gentack.ui.activities.JobInfoActivity;
import com.user.gentack.ui.activities.JobMapActivity;
import com.user.gentack.viewmodels.EntryViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the empty constructor is used if the system recreates this fragment, so the reasons also
 * travel in the arguments and the host activity is the listener again after onAttach.
 */
@SuppressLint("ValidFragment")
public class CancelJobFragment  extends BottomSheetDialogFragment  {
    @BindView(R.id.reasonRecycler)
    RecyclerView reasonRecycler;
    @BindView(R.id.et_other_reason)
    EditText otherReason;
    /**
     * Rows to show; the adapter appends the other-reason label to this same list, so its last
     * entry is that label once the adapter exists.
     */
    private List<String> reasons;
    @BindView(R.id.confirm)
    Button confirm;
    private Context context;
    /**
     * Stays empty until a row is clicked, and confirmReason treats the empty string as no choice
     * made.
     */
    private String selectedReason = "";
    CancelJobFragment.OnCancelListener cancelListener;
    /**
     * Tick mark of the row clicked last, kept so the next click can hide it before showing its
     * own.
     */
    private ImageView lastClickedImageView = null;
    private EntryViewModel viewModel;
    public CancelJobFragment(){}
    public CancelJobFragment(List<String> Reasons){
        this.reasons=Reasons;
    }
    /**
     * The copy stored under "reasons" is what onCreate reads when the field is null after
     * recreation.
     */
    public static CancelJobFragment newInstance(List<String> Reasons) {

        CancelJobFragment fragment = new CancelJobFragment(Reasons);
        Bundle args = new Bundle();
        args.putStringArrayList("reasons", new ArrayList<>(Reasons));
        fragment.setArguments(args);
        return fragment;
    }
    public interface OnCancelListener{
        void onCancelReasonGiven(String reason);
    }
    /**
     * The context must be a JobMapActivity or a JobInfoActivity; any other type makes the second
     * cast throw ClassCastException.
     */
    public void setOnCancelListener(Context context){
        this.context=context;
        if (context instanceof JobMapActivity){
            this.cancelListener=((JobMapActivity)context);
        }else{
            this.cancelListener=((JobInfoActivity)context);
        }
    }
    @OnClick(R.id.confirm)
    public void confirmReason(){
        // Rejects no choice, or "other" with blank text: "other" with "  " trims to length 0 and
        // shows the toast instead of calling the listener.
        if (selectedReason.equals("") || (selectedReason.equals(getString(R.string.other_reason)) && otherReason.getText().toString().trim().length()==0) ){
            Toast.makeText(context,"Please Select/Enter a reason",Toast.LENGTH_SHORT).show();
        }else if(selectedReason.equals(getString(R.string.other_reason))){
            // For "other", the trimmed typed text is passed rather than the label itself.
            cancelListener.onCancelReasonGiven(otherReason.getText().toString().trim());
        }else{
            cancelListener.onCancelReasonGiven(selectedReason);
        }
    }
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy, as the adapter appends the "other" entry to the list it is given.
        if (reasons == null && getArguments() != null) reasons = new ArrayList<>(getArguments().getStringArrayList("reasons"));
        viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
        // The listener is only replaced when the host implements OnCancelListener; otherwise one
        // set by setOnCancelListener stays.
        if (context instanceof OnCancelListener) this.cancelListener=(OnCancelListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cancel_job, container, false);
        // Binding fills reasonRecycler, otherReason and confirm and wires confirm to
        // confirmReason, so these fields are null before this call.
        ButterKnife.bind(this,view);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        reasonRecycler.setLayoutManager(new LinearLayoutManager(context));
        reasonRecycler.setHasFixedSize(true);
        // Needs reasons to be non-null here, from the constructor or from the arguments read in
        // onCreate.
        reasonRecycler.setAdapter(new ReasonAdapter(this.reasons));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public class ReasonAdapter extends RecyclerView.Adapter<ReasonAdapter.MyViewHolder> {

        private List<String> reasonList;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView reason;
            public ImageView tickMark;
            public View root;


            public MyViewHolder(View view) {
                super(view);
                reason = (TextView) view.findViewById(R.id.reason);
                tickMark = (ImageView) view.findViewById(R.id.check);
                root = view.findViewById(R.id.root);
            }
        }


        /**
         * Appends to the passed list itself rather than a copy, making the other-reason label the
         * last row; the position check in onBindViewHolder relies on that.
         */
        public ReasonAdapter(List<String> reasonList) {
            this.reasonList = reasonList;
            this.reasonList.add(getString(R.string.other_reason));
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reason_view, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final String reason = reasonList.get(position);
            holder.reason.setText(reason);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row text is recorded, the previous row's tick is hidden and this row's
                    // tick is shown.
                    selectedReason = reason;
                    if (lastClickedImageView!=null){
                        lastClickedImageView.setVisibility(View.GONE);
                        holder.tickMark.setVisibility(View.VISIBLE);
                    }else{
                        holder.tickMark.setVisibility(View.VISIBLE);
                    }
                    lastClickedImageView=holder.tickMark;
                    // Only the last row, the appended "other" entry, shows the text field; with 3
                    // given reasons there are 4 rows and position 3 shows it.
                    otherReason.setVisibility(position==reasonList.size()-1?View.VISIBLE:View.INVISIBLE);
                }
            });
        }

        @Override
        public int getItemCount() {
            return reasonList.size();
        }
    }

}
