package com.bravatia.projectcloud.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bravatia.projectcloud.R;

/**
 * Two-button dialog: the first text is the confirm button, the second the cancel button.
 */
public class ExitDialog extends Dialog {
	private String confirmText;
	private String cancelText;
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	public ExitDialog(Context context, String confirmText, String cancelText) {
		super(context, R.style.mydialog);
		this.confirmText = confirmText;
		this.cancelText = cancelText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);
		Button confirm = (Button) findViewById(R.id.bt_close);
		Button cancel = (Button) findViewById(R.id.bt_exit);
		confirm.setText(confirmText);
		cancel.setText(cancelText);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doConfirm();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doCancel();
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
