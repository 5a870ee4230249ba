/*
 * Shows a fixed HTML description of the project in a scrollable text view and swallows the system
 * back action while it is shown. newInstance stores two strings as arguments, and onCreate reads
 * them back and registers a back handler that does nothing. onCreateView then inflates the layout,
 * parses the markup with the fromHtml call the running API level supports, and fills the text.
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

public class AboutFragment extends Fragment {

    TextView about;

    /**
     * Bundle keys written by newInstance and read by onCreate; they differ from the keys in the
     * other text fragments, so each class keeps its own pair.
     */
    private static final String ARG_PARAM1 = "param5";
    private static final String ARG_PARAM2 = "param6";

    private String mParam1;
    private String mParam2;

    /**
     * The framework re-creates fragments through this public no-argument constructor after
     * configuration changes or process restore and then re-attaches the saved arguments, so data
     * must travel through setArguments.
     */
    public AboutFragment() {
    }

    /**
     * Stores both strings in a fresh Bundle; a null argument is stored and later read back as
     * null.
     */
    public static AboutFragment newInstance(String param1, String param2) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the constructor rather than
        // newInstance, and both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Enabled from creation with an empty handler: while it is registered, each back press is
        // consumed, so back neither pops this fragment nor closes the activity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true ){

            @Override
            public void handleOnBackPressed() {
            }
        };
        // Using the fragment as LifecycleOwner scopes the callback: it applies only while the
        // fragment is at least started and is removed on destroy.
        requireActivity().getOnBackPressedDispatcher().addCallback(this,callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
     View view= inflater.inflate(R.layout.fragment_about, container, false);
        // Searched in the freshly inflated view; if the layout lacked this id the result would be
        // null and the next line would throw.
        about = view.findViewById(R.id.textAbout);
        about.setMovementMethod(new ScrollingMovementMethod());

        // The two-argument fromHtml exists only from API 24 (N); older devices use the else
        // branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Compact mode separates block elements such as paragraphs and list items with a
            // single newline, so the explicit br tags add the spacing.
            about.setText(Html.fromHtml("<h4> <b>ACERCA DEL GEOVISOR – GEOPESCA TUMACO 2.0</b></h4>\n" +
                            "<br><p>Geopesca Tumaco 2.0 es un sistema web de acceso libre construido para la visualización y diseminación de información de los resultados de la identificación de las <b>Zonas Potenciales de Pesca (ZPP)</b> en el Pacífico nariñense colombiano, producto del desarrollo del objetivo “<b>Desarrollar conocimiento e información de las nuevas zonas potenciales de pesca en el Pacífico nariñense”</b>, en el marco del proyecto: <b>“Fortalecimiento de la actividad pesquera artesanal en el Pacífico nariñense colombiano hacia un aprovechamiento sostenible del recurso. Tumaco”</b>. BPIN 2020000100068.</p>" +
                            "<br><p>El proyecto se basó en tres actividades<br></p>" +
                            "        <ol>" +
                            "            <li>Actividad 1: Modelación e identificación de zonas potenciales de pesca en el Pacífico nariñense colombiano</li>" +
                            "            <li>Actividad 2: Establecimiento del sistema de diseminación de información de Zonas Potenciales de Pesca (ZPP)</li>" +
                            "            <li>Actividad 3: Validación y ajuste de los modelos de ZPP generados</li>" +
                            "        </ol>" +
                            "<br><p>La iniciativa del presente proyecto tuvo su origen con la participación del Instituto de Estudios del Pacífico -unidad de investigación y extensión de la Universidad Nacional de Colombia Sede Tumaco- en la articulación de Diálogos regionales y mesas de trabajo del Programa de Desarrollo con Enfoque Territorial (PEDT). Esto se logró también gracias a los Espacios de Reconocimiento para La Paz, una iniciativa de la Vicerrectoría Académica y la Dirección de Investigación y Extensión de la Sede Bogotá, que reconoció como prioritario el enlace y la articulación de la academia con las problemáticas del sector pesquero.</p>", Html.FROM_HTML_MODE_COMPACT));
        }
        else {
            // Must stay textually in step with the markup above; the one-argument call parses in
            // legacy mode, which places two newlines between blocks, so spacing is wider here.
            about.setText(Html.fromHtml("<h4> <b>ACERCA DEL GEOVISOR – GEOPESCA TUMACO 2.0</b></h4>\n" +
                            "<br><p>Geopesca Tumaco 2.0 es un sistema web de acceso libre construido para la visualización y diseminación de información de los resultados de la identificación de las <b>Zonas Potenciales de Pesca (ZPP)</b> en el Pacífico nariñense colombiano, producto del desarrollo del objetivo “<b>Desarrollar conocimiento e información de las nuevas zonas potenciales de pesca en el Pacífico nariñense”</b>, en el marco del proyecto: <b>“Fortalecimiento de la actividad pesquera artesanal en el Pacífico nariñense colombiano hacia un aprovechamiento sostenible del recurso. Tumaco”</b>. BPIN 2020000100068.</p>" +
                            "<br><p>El proyecto se basó en tres actividades<br></p>" +
                            "        <ol>" +
                            "            <li>Actividad 1: Modelación e identificación de zonas potenciales de pesca en el Pacífico nariñense colombiano</li>" +
                            "            <li>Actividad 2: Establecimiento del sistema de diseminación de información de Zonas Potenciales de Pesca (ZPP)</li>" +
                            "            <li>Actividad 3: Validación y ajuste de los modelos de ZPP generados</li>" +
                            "        </ol>" +
                            "<br><p>La iniciativa del presente proyecto tuvo su origen con la participación del Instituto de Estudios del Pacífico -unidad de investigación y extensión de la Universidad Nacional de Colombia Sede Tumaco- en la articulación de Diálogos regionales y mesas de trabajo del Programa de Desarrollo con Enfoque Territorial (PEDT). Esto se logró también gracias a los Espacios de Reconocimiento para La Paz, una iniciativa de la Vicerrectoría Académica y la Dirección de Investigación y Extensión de la Sede Bogotá, que reconoció como prioritario el enlace y la articulación de la academia con las problemáticas del sector pesquero.</p>"));
        }
        // Returned unattached, since inflate ran with attachToRoot false; the fragment manager
        // adds it to the container.
        return view;
    }
}
