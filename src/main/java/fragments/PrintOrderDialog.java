/*
 * Shows a print order form for one product, fills its spinners from options fetched from the
 * server, keeps a running price as the user changes size, delivery and quantity, and posts the
 * order. onCreateDialog reads the product from the arguments, binds the views and starts
 * loadOptions. That request's success handler parses the options and calls populateSpinners, which
 * sorts them into per-type lists, attaches adapters and wires the listeners that call
 * calculateTotal. The send button checks for a stored user, asks for a mobile number through
 * MobileInputDialogFragment, then passes buildOrderJson's result to sendPrintRequest. Both
 * requests show loadingBar and loadingDialog while they run.
 */
package fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;

import app.adapters.SpinnerAdapter;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.Header;
import app.database.UserDatabaseHelper;
import app.models.Choice;
import app.models.Download;
import app.models.Option;
import app.models.User;
import app.util.ApiConstants;
import com.google.gson.reflect.TypeToken;
import custom_widgets.CustomToast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.google.gson.Gson;
import com.peldadex.papyrus.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintOrderDialog extends android.support.v4.app.DialogFragment {
    Spinner orderSizeSpinner, deliveryTypeSpinner;
    Button sendButton;
    EditText quantityInput;
    CheckBox ghabCheckBox;
    /**
     * Set in onCreateDialog before loadOptions is called, because both request handlers change its
     * visibility in onStart and onFinish.
     */
    ProgressBar loadingBar;
    /**
     * Replaced as a whole by the parsed response in loadOptions; populateSpinners reads it to fill
     * the four choice lists below.
     */
    List<Option> options = new ArrayList<>();
    /**
     * Filled by option type in populateSpinners: SIZES, ERSAL, GHAB and LAMINET. The spinner
     * listeners and the send handler index sizes and deliveryTypes by the spinners' selected
     * positions, so these lists must line up with the adapters built from them.
     */
    List<Choice> sizes = new ArrayList<>(), deliveryTypes = new ArrayList<>(),
            ghabs = new ArrayList<>(), laminets = new ArrayList<>();
    /**
     * total holds the text of the last result from calculateTotal.
     */
    String note = "", total = "";
    /**
     * Read from the fragment arguments in onCreateDialog; its price feeds calculateTotal and its
     * id goes into the print request.
     */
    Download product;

    /**
     * One WaitingDialogFragment per fragment instance. Both request handlers show it and hide it.
     */
    WaitingDialogFragment loadingDialog = WaitingDialogFragment.newInstance();

    /**
     * Requests the print attributes with ACTION_GET_PRINT_ATTRIBUTES. Only a successful response
     * leads to populateSpinners, so the spinners stay empty until then.
     */
    private void loadOptions() {
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // Gson builds a List<Option> from the JSON array in the body; the TypeToken keeps
                // the element type for it.
                options = new Gson()
                        .fromJson(response, new TypeToken<List<Option>>() {
                        }.getType());
                populateSpinners();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Without options there is nothing to choose or send.
                CustomToast.makeToast(PrintOrderDialog.this.getContext(),
                        PrintOrderDialog.this.getString(R.string.toast_text_server_error));
                PrintOrderDialog.this.dismiss();
            }

            @Override
            public void onStart() {
                super.onStart();

                // The inline bar and the LOADING dialog are shown together here and hidden
                // together in onFinish(), so the two always change as a pair.
                loadingBar.setVisibility(View.VISIBLE);
                loadingDialog.show(PrintOrderDialog.this.l(), "LOADING");
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Runs after either onSuccess or onFailure, so the indicators are cleared on both
                // paths.
                loadingBar.setVisibility(View.GONE);
                loadingDialog.dismiss();
            }
        };

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_GET_PRINT_ATTRIBUTES);
        client.post(ApiConstants.API_URL, params, handler);

    }

    /**
     * Sorts each option into a list by its type text and ignores any other type, then wires the
     * size and delivery spinners and the listeners that recompute the price. Entries are appended
     * without clearing, so each call adds a further copy of every option.
     */
    private void populateSpinners() {

        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getType().equals("SIZES")) {
                sizes.add(new Choice(options.get(i).getValue(), options.get(i).getTitle()));
            } else if (options.get(i).getType().equals("ERSAL")) {
                deliveryTypes.add(new Choice(options.get(i).getValue(), options.get(i).getTitle()));
            } else if (options.get(i).getType().equals("GHAB")) {
                ghabs.add(new Choice(options.get(i).getValue(), options.get(i).getTitle()));
            } else if (options.get(i).getType().equals("LAMINET")) {
                laminets.add(new Choice(options.get(i).getValue(), options.get(i).getTitle()));
            }
        }

        SpinnerAdapter sizeAdapter = new SpinnerAdapter(getContext(), 0, sizes);
        SpinnerAdapter deliveryAdapter = new SpinnerAdapter(getContext(), 0, deliveryTypes);

        orderSizeSpinner.setAdapter(sizeAdapter);
        deliveryTypeSpinner.setAdapter(deliveryAdapter);

        // Each selection change recomputes the price from the product price, the quantity text,
        // the selected size value, the fixed ghab text "1000" and the selected delivery value.
        // getSelectedItemPosition returns -1 when a spinner has no items, so both lists must be
        // non-empty before any of these listeners fire.
        orderSizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                calculateTotal(
                        product.getPrice(),
                        quantityInput.getText().toString(),
                        sizes.get(orderSizeSpinner.getSelectedItemPosition()).getValue(),
                        "1000",
                        deliveryTypes.get(deliveryTypeSpinner.getSelectedItemPosition()).getValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same calculation as the size listener, so a change in either spinner gives the same
        // result for the same inputs.
        deliveryTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                calculateTotal(
                        product.getPrice(),
                        quantityInput.getText().toString(),
                        sizes.get(orderSizeSpinner.getSelectedItemPosition()).getValue(),
                        "1000",
                        deliveryTypes.get(deliveryTypeSpinner.getSelectedItemPosition()).getValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Recalculates on each edit of the quantity; an empty field counts as quantity 1 in
        // calculateTotal.
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                calculateTotal(
                        product.getPrice(),
                        quantityInput.getText().toString(),
                        sizes.get(orderSizeSpinner.getSelectedItemPosition()).getValue(),
                        "1000",
                        deliveryTypes.get(deliveryTypeSpinner.getSelectedItemPosition()).getValue());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ghabCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            }
        });

    }

    /**
     * Stores the product in the arguments under PRODUCT so onCreateDialog can read it back,
     * including after the fragment is recreated from saved state.
     */
    public static PrintOrderDialog newInstance(Download product) {

        PrintOrderDialog fragment = new PrintOrderDialog();

        Bundle args = new Bundle();
        args.putSerializable("PRODUCT", product);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Parses each non-empty text with Integer.valueOf, adds price, size, ghab and delivery, then
     * multiplies by quantity; an empty text falls back to 1 for quantity and 0 for the rest. For
     * price "5000", quantity "2", size "300", ghab "1000" and delivery "200" the result is (5000 +
     * 300 + 1000 + 200) * 2 = 13000. Text that is not a whole number makes Integer.valueOf throw
     * NumberFormatException.
     */
    private String calculateTotal(String priceText, String quantityText, String sizeText,
                                  String ghabText, String delivertTypeText) {
        int price = 0, quantity = 1, size = 0, ghab = 0, delivery = 0, total = 0;

        if (priceText.length() > 0)
            price = Integer.valueOf(priceText);

        if (quantityText.length() > 0)
            quantity = Integer.valueOf(quantityText);

        if (sizeText.length() > 0)
            size = Integer.valueOf(sizeText);

        if (ghabText.length() > 0)
            ghab = Integer.valueOf(ghabText);

        if (delivertTypeText.length() > 0)
            delivery = Integer.valueOf(delivertTypeText);

        total = (price + size + ghab + delivery);

        total *= quantity;

        // Keeps the latest result on the fragment as well as returning it.
        this.total = total + "";

        return total + "";
    }

    /**
     * Posts the order with ACTION_SEND_PRINT_REQUEST, the product and user ids and the order JSON
     * under print_attributes.
     */
    private void sendPrintRequest(int downloadId, int userId, JSONObject json) {
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                CustomToast.makeToast(PrintOrderDialog.this.getContext(),
                        PrintOrderDialog.this.getString(R.string.toast_text_print_request_sent));
                // The dialog closes only after the server accepts the request.
                PrintOrderDialog.this.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the dialog stays open with its current selections, so the user can
                // press send again.
                CustomToast.makeToast(PrintOrderDialog.this.getContext(),
                        PrintOrderDialog.this.getString(R.string.toast_text_server_error));
            }

            @Override
            public void onStart() {
                super.onStart();

                // Shown and hidden as a pair, as in loadOptions.
                loadingBar.setVisibility(View.VISIBLE);
                loadingDialog.show(PrintOrderDialog.this.l(), "LOADING");
            }

            @Override
            public void onFinish() {
                super.onFinish();

                loadingBar.setVisibility(View.GONE);
                loadingDialog.dismiss();
            }
        };

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_SEND_PRINT_REQUEST);
        params.put(ApiConstants.KEY_PRODUCT_ID, downloadId);
        params.put(ApiConstants.KEY_USER_ID, userId);
        params.put("print_attributes", json);

        client.post(ApiConstants.API_URL, params, handler);
    }

    /**
     * Builds the order record with the keys SIZE, QTY, GHAB, ERSAL and MOBILE. The first four
     * values are inserted into their format string resources, while mobile is stored as given.
     */
    private JSONObject buildOrderJson(String size, String quantity, String hasBorder, String deliveryType, String mobile) {
        JSONObject json = new JSONObject();
        try {
            json.put("SIZE", String.format(getString(R.string.text_size_place_holder), size));
            json.put("QTY", String.format(getString(R.string.text_qty_place_holder), quantity));
            json.put("GHAB", String.format(getString(R.string.text_ghab_place_holder), hasBorder));
            json.put("ERSAL", String.format(getString(R.string.text_delivery_type_place_holder), deliveryType));
            json.put("MOBILE", mobile);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are set only by newInstance, which always puts PRODUCT.
        product = (Download) getArguments().getSerializable("PRODUCT");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_print_order_dialog, null);

        orderSizeSpinner = (Spinner) view.findViewById(R.id.spn_order_size);
        deliveryTypeSpinner = (Spinner) view.findViewById(R.id.spn_delivery_type);
        ImageButton closeButton = (ImageButton) view.findViewById(R.id.imbtn_close);
        sendButton = (Button) view.findViewById(R.id.btn_send_order);
        quantityInput = (EditText) view.findViewById(R.id.et_order_qty);
        loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading_prt_att);
        ghabCheckBox = (CheckBox) view.findViewById(R.id.chk_order_border_type);

        // Called after every view is bound, since the request callbacks and the listeners set up
        // in populateSpinners use them.
        loadOptions();

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored user is read on each click, so signing in while the dialog is open
                // takes effect on the next press.
                UserDatabaseHelper dh = new UserDatabaseHelper(getContext());
                final User user = dh.getUser();
                dh.close();

                if (user != null) {
                    // A user must exist before the mobile number is asked for; without one only
                    // the sign-in toast is shown.
                    final MobileInputDialogFragment dialog = MobileInputDialogFragment.newInstance();
                    dialog.show(l(), "DIALOG");

                    dialog.setOnMobileSubmitListener(new MobileInputDialogFragment.OnMobileSubmitListener() {
                        @Override
                        public void onSubmit(String mobile) {
                            // The order text uses the titles of the selected choices, whereas
                            // calculateTotal uses their values.
                            String size = sizes.get(orderSizeSpinner.getSelectedItemPosition()).getTitle();
                            // Sent as typed, so an empty field is sent as empty text.
                            String quantity = quantityInput.getText().toString();
                            String hasGhab = ghabCheckBox.isChecked() ? getString(R.string.text_has_ghab) : getString(R.string.text_has_not_ghab);
                            String delveryType = deliveryTypes
                                    .get(deliveryTypeSpinner.getSelectedItemPosition()).getTitle();

                            // The mobile number is carried inside the delivery text in brackets,
                            // and the MOBILE key gets empty text. A delivery title X and a number
                            // M give ERSAL formatted from the text X[M].
                            JSONObject json = buildOrderJson(size, quantity, hasGhab, delveryType + "[" + mobile + "]", "");

                            sendPrintRequest(product.getId(), user.getId(), json);
                        }
                    });
                } else {
                    CustomToast.makeToast(getContext(), getString(R.string.toast_text_sign_in_alert));
                }
            }
        });

        builder.setView(view);
        return builder.create();
    }

}
