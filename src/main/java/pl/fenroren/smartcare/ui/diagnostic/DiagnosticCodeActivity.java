/*
 * Runs one code check per submit. An empty field is rejected locally. Otherwise the screen enters
 * LOADING, and CodeCheck answers through a callback. setState then turns the answer into either an
 * error on the field or a stored flag and a closed screen.
 */
package pl.fenroren.smartcare.ui.diagnostic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import pl.fenroren.smartcare.core.code.CodeCheck;
import pl.fenroren.smartcare.ui.BaseActivity;
import pl.fenroren.smartcare.ui.state.DiagnosticState;
import pl.fenroren.smartcare.utils.AppPreferences;
import pl.tmobile.doctor.R;

/**
 * Asks for the diagnostic code and has it checked. An accepted code is stored and the screen
 * closes, so the diagnostic tab shows its info dialog next time.
 */
public class DiagnosticCodeActivity extends BaseActivity {
    EditText codeEditText;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostic_code);
        codeEditText = findViewById(R.id.diagnostic_code_edit_text);
        submitButton = findViewById(R.id.submit_code);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });
    }

    private void submitCode() {
        String code = codeEditText.getText().toString();
        // An empty field never reaches CodeCheck; the error shows on the field and the button
        // stays enabled.
        if (TextUtils.isEmpty(code)) {
            codeEditText.setError(getString(R.string.diagnostic_code_empty));
            return;
        }
        // LOADING disables the button before the check begins, so a second tap cannot start a
        // second check.
        setState(DiagnosticState.LOADING);
        CodeCheck.check(code, new CodeCheck.Callback() {
            @Override
            public void onResult(boolean accepted) {
                setState(accepted ? DiagnosticState.CODE_OK : DiagnosticState.CODE_WRONG);
            }
        });
    }

    /**
     * LOADING blocks the button until the check answers.
     */
    private void setState(DiagnosticState state) {
        // Any state other than LOADING enables the button again, so a wrong code can be corrected
        // and sent.
        submitButton.setEnabled(state != DiagnosticState.LOADING);
        if (state == DiagnosticState.CODE_OK) {
            // Stored before finish(), so the screen underneath sees the flag when it resumes.
            new AppPreferences(this).setCodeEntered();
            finish();
        } else if (state == DiagnosticState.CODE_WRONG) {
            codeEditText.setError(getString(R.string.diagnostic_code_wrong));
        }
    }
}
