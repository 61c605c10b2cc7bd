/*
 * Shows the signed-in user's account screen and lets them edit the profile, change the password or
 * delete the account. The activity fills its name, email, phone and picture from UserDataSource
 * and opens one of two bottom sheets. Each sheet has its own EntryViewModel: it validates input
 * through it, observes per-field error LiveData to colour fields and show messages, then sends the
 * request and reacts to the JSON reply. The edit sheet also runs a permission check, an image pick
 * and a crop, and the activity passes its activity results to that sheet so those steps complete.
 * After a profile update the sheet calls back so the activity reloads its fields; after a password
 * change or account deletion the user leaves this screen.
 */
package com.user.gentack.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.muddzdev.styleabletoast.StyleableToast;
import com.user.gentack.R;
import com.user.gentack.models.Response;
import com.user.gentack.repositories.UserDataSource;
import com.user.gentack.utils.JSONParser;
import com.user.gentack.utils.Util;
import com.user.gentack.viewmodels.EntryViewModel;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;


import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AccountActivity extends BaseActivity {

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.input_layout_change_password) CardView input_layout_change_password;
  @BindView(R.id.input_task_name) TextView input_task_name;
  @BindView(R.id.input_task_email) TextView input_task_email;
  @BindView(R.id.input_task_phone) TextView input_task_phone;
  @BindView(R.id.picture) CircleImageView picture;

  /**
   * Scoped to this activity by ViewModelProviders, so it is a different instance from the ones the
   * two sheets create for themselves. It serves account deletion and the delete dialog's password
   * check.
   */
  EntryViewModel viewModel;
  /**
   * Kept so onActivityResult can forward results to the latest edit sheet; null until the edit
   * button is first tapped.
   */
  private EditProfileFragment editProfileFragment;
  private PasswordChangeFragment passwordChangeFragment;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account);
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(R.string.account);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
    // The context is set after get on every create, so an instance kept across a configuration
    // change also receives the current activity.
    viewModel.context = this;

    // Accounts signed in through google or facebook get no change-password card; any other login
    // type, manual included, shows it.
    if(UserDataSource.getDataInstance().getLoginBy().equals("google") || UserDataSource.getDataInstance().getLoginBy().equals("facebook")) {
      input_layout_change_password.setVisibility(View.GONE);
    } else {
      input_layout_change_password.setVisibility(View.VISIBLE);
    }

    // The header is filled from stored data once here, and again after each successful profile
    // update.
    updateUI();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow behaves like the back key.
    if(item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Reads every value afresh from UserDataSource rather than from the sheet, so it shows whatever
   * the last update stored there.
   */
  private void updateUI() {
    Glide.with(this).load(UserDataSource.getDataInstance().getPicture()).into(picture);
    input_task_name.setText(UserDataSource.getDataInstance().getName());
    input_task_email.setText(UserDataSource.getDataInstance().getEmail());
    input_task_phone.setText(UserDataSource.getDataInstance().getMobile());
  }

  @OnClick(R.id.edit_profile) public void onEditProfileClicked() {
    editProfileFragment = EditProfileFragment.newInstance();
    // Both sheets use the tag SUB. Attaching the listener after show is enough, because the sheet
    // reads it only when an update succeeds.
    editProfileFragment.show(getSupportFragmentManager(), "SUB");
    editProfileFragment.setOnProfileUpdateListener(new EditProfileFragment.OnProfileUpdate() {
      @Override public void onProfileUpdated() {
        updateUI();
      }
    });
  }

  @OnClick(R.id.change_password) public void changePassword() {
    passwordChangeFragment = PasswordChangeFragment.newInstance();
    passwordChangeFragment.show(getSupportFragmentManager(), "SUB");
    // A successful change closes this screen through onBackPressed.
    passwordChangeFragment.setOnPasswordChangeListenser(new PasswordChangeFragment.onPasswordChange() {
      @Override public void onPasswordChanged() {
        onBackPressed();
      }
    });
  }

  @OnClick(R.id.deleteaccount) public void onDeleteAccountClicked() {
    new AlertDialog.Builder(this, R.style.AppTheme_Dialog).setMessage(R.string.delete_account_text)
        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();

            // Only manual accounts have a password to confirm, so they get the password dialog.
            // The others send the delete request at once with an empty password.
            if(UserDataSource.getDataInstance().getLoginBy().equals("manual")) {
              showDeleteAccountDialog();
            } else {
              viewModel.doDeleteAccount("").observe(AccountActivity.this, new Observer<Response>() {
                @Override public void onChanged(@Nullable Response response) {
                  if(response != null) {
                    if(!response.isError()) {
                      try {
                        JSONObject jsonObject = new JSONObject(response.getResponseString());
                        // optString gives an empty string when success is missing, so any reply
                        // other than true leaves the screen as it is and shows nothing.
                        if(jsonObject.optString("success").equals("true")) {
                          StyleableToast.makeText(AccountActivity.this, jsonObject.optString("message"), R.style.AppTheme_Toast).show();
                          EventBus.getDefault().post(new Response.Error(0, null));
                          UserDataSource.getDataInstance().putFirstTimeLogin(false);
                          Intent intent = new Intent(AccountActivity.this, SplashActivity.class);
                          // NEW_TASK with CLEAR_TASK drops every activity in the task, so the
                          // splash screen starts as the only one and back cannot return here.
                          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                          startActivity(intent);
                          finish();
                        }
                      } catch(JSONException e) {
                        e.printStackTrace();
                      }

                    }
                  }
                }
              });
            }
          }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
      }
    }).create().show();
  }

  /**
   * Builds a password dialog for manual accounts. The password is checked through the view model,
   * and its password-error LiveData colours the field and shows the message. Only an accepted
   * password sends the delete request; the reply closes the dialog and, on success, restarts the
   * app at sign-in.
   */
  public void showDeleteAccountDialog() {

    final Dialog deleteDialog = new Dialog(this, R.style.AppTheme_NoTitleBar_Dialog);
    deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    deleteDialog.setContentView(R.layout.dialog_delete_account);
    if(deleteDialog.getWindow() != null) {
      // A transparent window background lets the layout draw its own shape.
      deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    Button close = (Button) deleteDialog.findViewById(R.id.close);
    final EditText et_password = (EditText) deleteDialog.findViewById(R.id.et_password);
    Button delete = (Button) deleteDialog.findViewById(R.id.button_reset);
    final TextView passwordError = (TextView) deleteDialog.findViewById(R.id.passwordError);

    // This observer is tied to the activity's lifecycle, not to the dialog, so it is removed when
    // the dialog closes.
    final Observer<Response> passwordObserver = new Observer<Response>() {
      @Override public void onChanged(@Nullable Response response) {
        if(response == null)
          return;

        if(!response.isError()) {
          passwordError.setVisibility(View.GONE);
        }

        // The field turns red on an error and back to normal otherwise; the message appears only
        // when the error carries text.
        et_password.setBackground(
            ContextCompat.getDrawable(AccountActivity.this, response.isError() ? R.drawable.edittext_error : R.drawable.edittext));

        if(response.getError() != null) {
          if(response.getError().getErrorMessage() != null) {
            passwordError.setVisibility(View.VISIBLE);
            passwordError.setText(response.getError().getErrorMessage());
          }
        }
      }
    };
    viewModel.getPasswordError().observe(this, passwordObserver);
    deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        viewModel.getPasswordError().removeObserver(passwordObserver);
      }
    });

    delete.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        viewModel.setPassword(et_password.getText().toString().trim());
        // Only a false result lets the delete request go out; anything else leaves the dialog
        // open.
        boolean passwordInvalid = viewModel.setPassword(et_password.getText().toString().trim());

        if(!passwordInvalid) {
          Util.showDialog(AccountActivity.this);
          viewModel.doDeleteAccount(et_password.getText().toString().trim()).observe(AccountActivity.this, new Observer<Response>() {
            @Override public void onChanged(@Nullable Response response) {

              // The progress dialog and the password dialog both close on every reply, success or
              // not, before the reply is read.
              Util.removeDialog();
              if(deleteDialog.isShowing())
                deleteDialog.dismiss();

              // A null response is reported as no internet.
              if(response == null) {
                StyleableToast.makeText(AccountActivity.this, getResources().getString(R.string.nointernet), R.style.AppTheme_Toast).show();
                return;
              }

              if(response.isError()) {
                StyleableToast.makeText(AccountActivity.this, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
              } else {
                try {
                  JSONObject jsonObject = new JSONObject(response.getResponseString());

                  // getString throws JSONException when success is absent, and the catch below
                  // only prints it. A value other than true shows the server's error text instead.
                  if(jsonObject.getString("success").equals("true")) {
                    StyleableToast.makeText(AccountActivity.this, jsonObject.optString("message"), R.style.AppTheme_Toast).show();
                    UserDataSource.getDataInstance().putFirstTimeLogin(false);
                    // On success the task is replaced with the sign-in screen, which clears this
                    // activity along with the rest.
                    Intent intent = new Intent(AccountActivity.this, SignInActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                  } else {
                    StyleableToast.makeText(AccountActivity.this, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                  }

                } catch(JSONException e) {
                  e.printStackTrace();
                }
              }

            }
          });

        }
      }
    });

    close.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        deleteDialog.cancel();
      }
    });
    deleteDialog.show();
  }

  /**
   * Results that reach the activity are passed to the current edit sheet so its picker and crop
   * handling run. Before any sheet has been opened they are dropped here.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(editProfileFragment != null) {
      editProfileFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Bottom sheet for editing the name, email, phone and picture. Its fields are filled from
   * UserDataSource when the view is created, and its view model's error LiveData drive the red
   * fields and messages. Confirm validates all three fields before sending the update. Choosing a
   * picture runs a permission check, the picker and a crop in that order, with results arriving
   * through onActivityResult.
   */
  @SuppressLint("ValidFragment") public static class EditProfileFragment extends BottomSheetDialogFragment {

    /**
     * Request code for the picker. The permission request uses the literal 200 and is matched
     * separately in onRequestPermissionsResult.
     */
    private static final int IMAGE_REQUEST_CODE = 200;
    /**
     * File path of the cropped picture, given to the view model as the new picture; cleared when
     * the user chooses to retake.
     */
    private String imagePath = "";
    /**
     * Returned by Util.loadImage when the picker starts and kept until its result arrives. It is
     * then passed with the returned intent to Util.getChosenImageUri.
     */
    private Uri imageUri;
    private EntryViewModel viewModel;
    /**
     * Called after a successful update; AccountActivity sets it to rerun updateUI.
     */
    OnProfileUpdate listener;
    AccountActivity activity;

    @BindView(R.id.imageView) CircleImageView imageView;
    @BindView(R.id.nameError) TextView nameError;
    @BindView(R.id.emailError) TextView emailError;
    @BindView(R.id.phoneError) TextView phoneError;
    @BindView(R.id.et_email) EditText et_email;
    @BindView(R.id.et_name) EditText et_name;
    @BindView(R.id.et_phone) EditText et_phone;

    /**
     * Set only after a crop succeeds; once it is set, tapping the picture asks before picking
     * again.
     */
    private boolean isImageAdded = false;

    public static EditProfileFragment newInstance() {
      return new EditProfileFragment();
    }

    public void setOnProfileUpdateListener(OnProfileUpdate listener) {
      this.listener = listener;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
      // onAttach runs before onCreate, so activity is already set when it is handed to this
      // sheet's own view model.
      viewModel.context = activity;
    }

    @Override public void onAttach(Context context) {
      super.onAttach(context);
      // The cast makes the sheet usable only inside AccountActivity; any other host throws
      // ClassCastException here.
      activity = (AccountActivity) context;
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
      ButterKnife.bind(this, view);
      return view;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      Glide.with(this).load(UserDataSource.getDataInstance().getPicture()).into(imageView);
      et_name.setText(UserDataSource.getDataInstance().getName());
      // Focus goes to the name with the cursor at its end, and the phone cursor also moves to its
      // end.
      et_name.requestFocus();
      et_name.setSelection(UserDataSource.getDataInstance().getName().length());
      et_email.setText(UserDataSource.getDataInstance().getEmail());
      et_phone.setText(UserDataSource.getDataInstance().getMobile());
      et_phone.setSelection(UserDataSource.getDataInstance().getMobile().length());
      // Observers are registered only once the views exist, since every callback writes to the
      // bound fields.
      subscribeToEvents();
    }

    @OnClick(R.id.imageView) public void getRetakeImageLocal() {

      if(isImageAdded) {
        new AlertDialog.Builder(activity, R.style.AppTheme_Dialog).setMessage("You want to re-take the picture?")
            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Retaking first clears the stored path in the view model, so it no longer holds
                // the old picture while a new one is picked.
                imagePath = "";
                viewModel.setPicture(imagePath);
                getImageFromLocal();
              }
            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        }).create().show();
      } else{
        getImageFromLocal();
      }
    }

    public void getImageFromLocal() {
      // Picking needs write access to external storage. Without it, the fragment's own
      // requestPermissions is used, so the answer comes back to onRequestPermissionsResult below.
      if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 200);
      } else {
        loadImage();
      }
    }


    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);

      if(requestCode == 200) {
        // An empty result array, as when the request is interrupted, counts as denied. ASK reruns
        // the check, so the user can be asked again until they choose Don't ASK.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          loadImage();
        } else {
          new AlertDialog.Builder(activity, R.style.AppTheme_Dialog).setMessage("Please allow the permissions required to attach the picture")
              .setPositiveButton("ASK", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                  getImageFromLocal();
                }
              }).setNegativeButton("Don't ASK", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          }).create().show();
        }
      }
    }

    public void loadImage() {
      imageUri = Util.loadImage(activity, this, IMAGE_REQUEST_CODE);
    }

    private void subscribeToEvents() {
      // Every observer uses the sheet as its lifecycle owner, so they stop with it.
      viewModel.getNameError().observe(this, new Observer<Response>() {
        @Override public void onChanged(@Nullable Response response) {
          if(response == null)
            return;

          // Unlike email and phone, the name label's visibility and text follow isError directly,
          // so a valid name always hides the label and clears its text.
          nameError.setVisibility(response.isError() ? View.VISIBLE : View.GONE);
          nameError.setText(response.isError() ? response.getError().getErrorMessage() : "");
          et_name.setBackground(
              ContextCompat.getDrawable(activity, response.isError() ? R.drawable.edittext_error : R.drawable.edittext));
        }
      });
      viewModel.getEmailError().observe(this, new Observer<Response>() {
        @Override public void onChanged(@Nullable Response response) {
          if(response == null)
            return;

          // A valid email hides the label. An error shows the label only when it carries a
          // message; otherwise just the background changes.
          if(!response.isError()) {
            emailError.setVisibility(View.GONE);
          }

          et_email.setBackground(
              ContextCompat.getDrawable(activity, response.isError() ? R.drawable.edittext_error : R.drawable.edittext));

          if(response.getError() != null) {
            if(response.getError().getErrorMessage() != null) {
              emailError.setVisibility(View.VISIBLE);
              emailError.setText(response.getError().getErrorMessage());
            }
          }
        }
      });

      // Same rule as for email, applied to the phone field.
      viewModel.getPhoneError().observe(this, new Observer<Response>() {
        @Override public void onChanged(@Nullable Response response) {
          if(response == null)
            return;

          if(!response.isError()) {
            phoneError.setVisibility(View.GONE);
          }

          et_phone.setBackground(
              ContextCompat.getDrawable(activity, response.isError() ? R.drawable.edittext_error : R.drawable.edittext));

          if(response.getError() != null) {
            if(response.getError().getErrorMessage() != null) {
              phoneError.setVisibility(View.VISIBLE);
              phoneError.setText(response.getError().getErrorMessage());
            }
          }

        }
      });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // Only these three request codes are handled; any other result is ignored.
      switch(requestCode) {
        case UCrop.REQUEST_CROP:
          // A failed crop comes back under the crop's request code, with RESULT_ERROR.
          if(resultCode == UCrop.RESULT_ERROR) handleCropError(data);
          else handleCropResult(data);
          break;

        case UCrop.RESULT_ERROR:
          handleCropError(data);
          break;

        case IMAGE_REQUEST_CODE:
          // A closed chooser picked nothing, so there is nothing to crop.
          if(resultCode == RESULT_OK) Util.beginCrop(activity, Util.getChosenImageUri(data, imageUri));
          break;
      }
    }

    /**
     * Without an intent there is nothing to read. A cropped Uri is turned into a file path, stored
     * in the view model as the new picture and shown at once. isImageAdded then makes a later tap
     * ask before retaking.
     */
    private void handleCropResult(Intent result) {
      if(result == null)
        return;

      final Uri resultUri = UCrop.getOutput(result);

      if(resultUri != null) {
        imagePath = Util.getRealPathFromURI(activity, resultUri);
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackground(null);
        viewModel.setPicture(imagePath);
        isImageAdded=true;
        Glide.with(this).load(imagePath).into(imageView);
      } else {
        Log.e("CROP ERROR", "Failed to Crop");
      }
    }

    /**
     * Only logs the error. The picture and isImageAdded stay as they were, so the user can tap to
     * try again.
     */
    private void handleCropError(@NonNull Intent result) {
      final Throwable cropError = UCrop.getError(result);
      if(cropError != null) {
        Log.e("CROPERROR", "handleCropError: ", cropError);
      }
    }

    @OnClick(R.id.confirm) public void onConfirmClicked() {
      if(Util.isConnected(activity)) {
        // All three setters run once without short-circuiting, so every field's error state
        // updates. The && check below stops at the first invalid field, which on its own would
        // leave the later fields' errors stale.
        viewModel.setUpdateEmail(et_email.getText().toString().trim());
        viewModel.setPhone(et_phone.getText().toString().trim());
        viewModel.setName(et_name.getText().toString().trim());

        // The request is sent only when the name, phone and email are all valid.
        if(!viewModel.setName(et_name.getText().toString().trim()) && !viewModel.setPhone(et_phone.getText().toString().trim()) && !viewModel.setUpdateEmail(et_email.getText().toString().trim())) {
          Util.showDialog(activity);
          // The progress dialog opened above is removed on every reply, including a null one,
          // which then shows nothing.
          viewModel.doUpdateProfile().observe(this, new Observer<Response>() {
            @Override public void onChanged(@Nullable Response response) {
              Util.removeDialog();
              if(response == null)
                return;

              if(response.isError()) {
                StyleableToast.makeText(activity, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();
              } else {
                try {
                  JSONObject jsonObject = new JSONObject(response.getResponseString());

                  if(jsonObject.optString("success").equals("true")) {
                    // The stored user is updated from the reply before the sheet closes and before
                    // the listener reloads the activity, whose updateUI rereads UserDataSource.
                    JSONParser.updateUser(response.getResponseString());

                    // dismissAllowingStateLoss avoids an IllegalStateException if the reply
                    // arrives after the host's state was saved.
                    dismissAllowingStateLoss();
                    if(listener != null) {
                      listener.onProfileUpdated();
                    }
                  } else {
                    // A reply whose success is not true shows its error text and keeps the sheet
                    // open for correction.
                    StyleableToast.makeText(activity, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                  }

                } catch(JSONException e) {
                  e.printStackTrace();
                }
              }
            }
          });
        }
      } else {
        // When offline, nothing is validated and only a toast appears.
        StyleableToast.makeText(activity, getResources().getString(R.string.nointernet), R.style.AppTheme_Toast).show();
      }

    }

    public interface OnProfileUpdate {
      void onProfileUpdated();
    }

  }

  /**
   * Bottom sheet with old, new and confirm password fields. Its own view model validates each
   * field and publishes per-field errors, and confirm sends the change only when all three pass.
   */
  @SuppressLint("ValidFragment") public static class PasswordChangeFragment extends BottomSheetDialogFragment {

    @BindView(R.id.npasswordError) TextView npasswordError;
    @BindView(R.id.cpasswordError) TextView cpasswordError;
    @BindView(R.id.opasswordError) TextView opasswordError;
    @BindView(R.id.et_opassword) EditText et_opassword;
    @BindView(R.id.et_npassword) EditText et_npassword;
    @BindView(R.id.et_cpassword) EditText et_cpassword;

    /**
     * Set by AccountActivity when it opens the sheet. Without it, a successful change still closes
     * the sheet but shows no message.
     */
    onPasswordChange listener;
    private EntryViewModel viewModel;
    private AccountActivity activity;

    public interface onPasswordChange {
      void onPasswordChanged();
    }

    public void setOnPasswordChangeListenser(onPasswordChange listener) {
      this.listener = listener;
    }

    public static PasswordChangeFragment newInstance() {
      return new PasswordChangeFragment();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      viewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
    }

    @Override public void onAttach(Context context) {
      super.onAttach(context);
      activity = (AccountActivity) context;
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_change_password, container, false);
      ButterKnife.bind(this, view);
      return view;
    }

    @OnClick(R.id.confirm) public void changePassword() {

      if(Util.isConnected(activity)) {
        // The three setters run once each so every field shows its state. The check below then
        // stops at the first invalid field, checking confirm first, then new, then old.
        viewModel.setOld_password(et_opassword.getText().toString().trim());
        viewModel.setNew_password(et_npassword.getText().toString().trim());
        viewModel.setConfirm_password(et_cpassword.getText().toString().trim());

        if(!viewModel.setConfirm_password(et_cpassword.getText().toString().trim())
            && !viewModel.setNew_password(et_npassword.getText().toString().trim())
            && !viewModel.setOld_password(et_opassword.getText().toString().trim())) {
          Util.showDialog(activity);
          // All three trimmed values are sent, the confirmation included.
          viewModel.doChangePassword(et_opassword.getText().toString().trim(), et_npassword.getText().toString().trim(), et_cpassword.getText().toString().trim())
              .observe(this, new Observer<Response>() {
                @Override public void onChanged(@Nullable Response response) {

                  Util.removeDialog();
                  if(response == null)
                    return;

                  if(response.isError()) {
                    StyleableToast.makeText(activity, response.getError().getErrorMessage(), R.style.AppTheme_Toast).show();

                  } else {
                    try {
                      JSONObject jsonObject = new JSONObject(response.getResponseString());
                      if(jsonObject.optString("success").equals("true")) {
                        // On success the reply is also applied to the stored user, then the sheet
                        // closes before the callback leaves the account screen.
                        JSONParser.updateUser(response.getResponseString());
                        dismissAllowingStateLoss();
                        if(listener != null) {
                          StyleableToast.makeText(activity, jsonObject.optString("message"), R.style.AppTheme_Toast).show();
                          listener.onPasswordChanged();
                        }

                      } else {
                        StyleableToast.makeText(activity, jsonObject.optString("error"), R.style.AppTheme_Toast).show();
                      }

                    } catch(JSONException e) {
                      e.printStackTrace();
                    }

                  }
                }
              });
        }
      }
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      subscribeToEvents();
    }

    private void subscribeToEvents() {
      // Each of the three observers follows the same rule: a valid value hides the label, an error
      // turns the field red, and the label shows only when the error carries a message.
      viewModel.getOld_passwordError().observe(this, new Observer<Response>() {
        @Override public void onChanged(@Nullable Response response) {
          if(response == null)
            return;

          if(!response.isError()) {
            opasswordError.setVisibility(View.GONE);
          }

          et_opassword.setBackground(
              ContextCompat.getDrawable(activity, response.isError() ? R.drawable.edittext_error : R.drawable.edittext));

          if(response.getError() != null) {
            if(response.getError().getErrorMessage() != null) {
              opasswordError.setVisibility(View.VISIBLE);
              opasswordError.setText(response.getError().getErrorMessage());
            }
          }

        }
      });
      viewModel.getNew_passwordError().observe(this, new Observer<Response>() {
        @Override public void onChanged(@Nullable Response response) {
          if(response == null)
            return;

          if(!response.isError()) {
            npasswordError.setVisibility(View.GONE);
          }

          et_npassword.setBackground(
              ContextCompat.getDrawable(activity, response.isError() ? R.drawable.edittext_error : R.drawable.edittext));

          if(response.getError() != null) {
            if(response.getError().getErrorMessage() != null) {
              npasswordError.setVisibility(View.VISIBLE);
              npasswordError.setText(response.getError().getErrorMessage());
            }
          }

        }
      });
      viewModel.getConfirm_passwordError().observe(this, new Observer<Response>() {
        @Override public void onChanged(@Nullable Response response) {
          if(response == null)
            return;

          if(!response.isError()) {
            cpasswordError.setVisibility(View.GONE);
          }

          et_cpassword.setBackground(
              ContextCompat.getDrawable(activity, response.isError() ? R.drawable.edittext_error : R.drawable.edittext));

          if(response.getError() != null) {
            if(response.getError().getErrorMessage() != null) {
              cpasswordError.setVisibility(View.VISIBLE);
              cpasswordError.setText(response.getError().getErrorMessage());
            }
          }

        }
      });
    }

  }

  /**
   * Wrapping the base context with Calligraphy lets the custom fonts apply to views this activity
   * inflates.
   */
  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }
}
