/*
 * Shows a fixed HTML disclaimer in a scrollable text view and keeps the system back action from
 * doing anything while it is on screen. Its argument handling, back handler and view setup mirror
 * the other text fragments; only the layout, view id, argument keys and markup differ. The markup
 * is parsed with the fromHtml form matching the device's API level.
 */
package com.example.pesca_artesanal;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

public class DisclaimerFragment extends Fragment {

    /**
     * Reassigned on every onCreateView, pointing at the TextView of the current layout.
     */
    TextView disclaimer;

    /**
     * Keys "param3" and "param4" keep this fragment's arguments apart from those of the other text
     * fragments.
     */
    private static final String ARG_PARAM1 = "param3";
    private static final String ARG_PARAM2 = "param4";

    /**
     * Null until onCreate finds arguments holding the matching keys.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Needed for framework re-creation; any state must come from the arguments bundle, which is
     * restored after construction.
     */
    public DisclaimerFragment() {

    }

    /**
     * Packs both strings into a new Bundle and sets it as the fragment's arguments before
     * returning.
     */
    public static DisclaimerFragment newInstance(String param1, String param2) {
        DisclaimerFragment fragment = new DisclaimerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No bundle exists when the plain constructor was used, so this check avoids a
        // NullPointerException.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // An enabled callback with no body consumes back presses, so back has no effect while this
        // fragment is started.
        OnBackPressedCallback callback = new OnBackPressedCallback(true ){

            @Override
            public void handleOnBackPressed() {
            }
        };
        // Added with the fragment as owner, the callback is active only in the started state and
        // is removed when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this,callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_disclaimer, container, false);
        // Looked up in the inflated view; it is null if the layout has no such id, which would
        // crash the following call.
        disclaimer = view.findViewById(R.id.textDisclaimer);
        // Enables in-place scrolling of the long text inside the TextView.
        disclaimer.setMovementMethod(new ScrollingMovementMethod());

        // Selects the two-argument fromHtml on API 24 and later, where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Compact mode separates the paragraphs with single newlines; the leading br tags
            // supply the visible gap between them.
            disclaimer.setText(Html.fromHtml("<h4><b>Descargo de responsabilidades</b></h4>\n" +
                    "<br><p>La visita a esta app móvil del sistema de información geográfica en web Geopesca Tumaco 2.0 \n" +
                    "y el uso de cualquier información&nbsp;que se encuentre en ella, significa que usted acepta las condiciones descritas en este\n" +
                    "descargo de responsabilidad.</p>" +
                    "<br><p>Si tiene alguna duda o consulta adicional, háganosla saber a través del formulario de\n" +
                    "contacto (disponible en la página web del Geovisor)&nbsp;y en breve nos pondremos en contacto.</p>" +
                    "<br><p>El acceso a y/o uso de la\n" +
                    "app móvil Geopesca Tumaco 2.0 es totalmente voluntario y atribuye a quien lo realiza la condición\n" +
                    "de usuario. Todo usuario acepta, desde el mismo momento en el que accede, y sin ningún tipo de reserva, el contenido de las\n" +
                    "advertencias legales. En cualquier caso, Geopesca Tumaco 2.0 ; se reserva el derecho de, en cualquier momento y\n" +
                    "sin necesidad de previo aviso, modificar, eliminar el contenido, estructura, diseño, servicios y condiciones de acceso y/o\n" +
                    "uso de esta página web, siempre que lo estime oportuno. El material contenido en este sitio web podría contener\n" +
                    "inexactitudes técnicas o errores tipográficos, y la información podrá ser modificada, actualizada o\n" +
                    "eliminada sin previo aviso. Geopesca Tumaco 2.0 tendrá en todo momento derecho a introducir mejoras\n" +
                    "y/o cambios en los productos y/o programas descritos en este material.</p>", Html.FROM_HTML_MODE_COMPACT));
        }
        else {
            // Keep in step with the markup above. &nbsp; yields a space the parser does not
            // collapse, while the embedded "\n" characters collapse into ordinary spaces.
            disclaimer.setText(Html.fromHtml("<h4><b>Descargo de responsabilidades</b></h4>\n" +
                            "<br><p>La visita a esta app móvil del sistema de información geográfica en web Geopesca Tumaco 2.0\n" +
                            "y el uso de cualquier información&nbsp;que se encuentre en ella, significa que usted acepta las condiciones descritas en este\n" +
                            "descargo de responsabilidad.</p>" +
                            "<br><p>Si tiene alguna duda o consulta adicional, háganosla saber a través del formulario de\n" +
                            "contacto (disponible en la página web del Geovisor)&nbsp;y en breve nos pondremos en contacto.</p>" +
                            "<br><p>El acceso a y/o uso de la\n" +
                            "app móvil Geopesca Tumaco 2.0  es totalmente voluntario y atribuye a quien lo realiza la condición\n" +
                            "de usuario. Todo usuario acepta, desde el mismo momento en el que accede, y sin ningún tipo de reserva, el contenido de las\n" +
                            "advertencias legales. En cualquier caso, Geopesca Tumaco 2.0 se reserva el derecho de, en cualquier momento y\n" +
                            "sin necesidad de previo aviso, modificar, eliminar el contenido, estructura, diseño, servicios y condiciones de acceso y/o\n" +
                            "uso de esta página web, siempre que lo estime oportuno. El material contenido en este sitio web podría contener\n" +
                            "inexactitudes técnicas o errores tipográficos, y la información podrá ser modificada, actualizada o\n" +
                            "eliminada sin previo aviso. Geopesca Tumaco 2.0  tendrá en todo momento derecho a introducir mejoras\n" +
                            "y/o cambios en los productos y/o programas descritos en este material.</p>"));
        }
        // Handed back unattached; the fragment manager inserts it into the container.
        return view;
    }
}
