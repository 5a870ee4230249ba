/*
 * Displays a fixed HTML credits and acknowledgements text in a scrollable text view and disables
 * the system back action while it is shown. It follows the same sequence as the other text
 * fragments. newInstance fills the argument bundle, onCreate copies the two strings out and
 * installs an empty back handler, and onCreateView inflates the layout and renders the markup.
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

public class CreditsFragment extends Fragment {

    /**
     * Assigned in each onCreateView call, so after the view is re-created it points to the new
     * TextView.
     */
    TextView credit;


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys "param1" and "param2" belong to this class only; the other text fragments use different
     * strings for the same role.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Filled from the arguments in onCreate; they stay null when no arguments were set or a key is
     * absent.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Without this constructor the framework could not re-instantiate the fragment after a
     * configuration change, and restoring it would throw.
     */
    public CreditsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CreditsFragment.
     */
    public static CreditsFragment newInstance(String param1, String param2) {
        CreditsFragment fragment = new CreditsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments must be set before the fragment's state is saved; setArguments throws once the
        // fragment is added and its state saved.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards the direct-constructor case, where no bundle exists and both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Enabled from the start and handling nothing, so each back press reaching the dispatcher
        // is absorbed while this fragment is started.
        OnBackPressedCallback callback = new OnBackPressedCallback(true ){

            @Override
            public void handleOnBackPressed() {
            }
        };
        // Registering with the fragment as owner removes the callback automatically on destroy, so
        // back works again once this fragment is gone.
        requireActivity().getOnBackPressedDispatcher().addCallback(this,callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_credits, container, false);
        // The id lookup runs on the inflated view before it is attached; a missing id yields null
        // and a crash on the next line.
        credit =view.findViewById(R.id.textCredicts);
        // Makes the TextView scroll its own lines when the text is taller than the view.
        credit.setMovementMethod(new ScrollingMovementMethod());

        // FROM_HTML_MODE_COMPACT and the two-argument fromHtml are only available from API 24,
        // hence the branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Compact mode puts a single newline between block elements; the embedded "\n"
            // characters are whitespace in HTML and do not break lines, so the br tags do.
            credit.setText(Html.fromHtml("<h4><b>Investigadores</b></h4>\n" +
                    "<br><b>Investigador principal:</b><p>Tomás Valencia Ortiz – Ph.D Manejo de recursos pesqueros. Director del Instituto de\n" +
                    "        Estudios del Pacífico, UNAL-Sede Tumaco. Profesor Asociado, Universidad Nacional de Colombia Sede Palmira.</p>\n" +
                    "<br><b>Equipo de trabajo:</b><br>\n" +
                    "    <div class=\"tabsabout\">\n" +
                    "        <ol>\n" +
                    "            <li>M. Sc. Laura Beatriz Quintero Salas</li>\n" +
                    "            <li>M. Sc. Diana Carolina Velasco Mora</li>\n" +
                    "            <li>M. Sc. Julián Esteban Cardona Gil</li>\n" +
                    "            <li>Ing. Óscar Duarte Lemus</li>\n" +
                    "            <li>Ing. Felipe Guzmán Toro</li>\n" +
                    "            <li>TS. Marta Lucía Ospina Vega</li>\n" +
                    "            <li>TS. Gloria Inés Paredes Soto</li>\n" +
                    "        </ol>\n" +
                    "<br><b><h4>AGRADECIMIENTOS</h4></b><br><p>La elaboración de este producto fue posible gracias a los recursos del Sistema General de Regalías a través del Proyecto de Inversión BPIN 2020000100068: “Fortalecimiento de la actividad pesquera artesanal en el Pacífico nariñense colombiano hacia un aprovechamiento sostenible del recurso. Tumaco”, ejecutado por la Universidad Nacional de Colombia Sede Tumaco. </p>" +
                    "<br><b>Ejecuta:</b> Instituto de Estudios del Pacífico (IEP) Universidad Nacional de Colombia – Sede Tumaco" +
                    "<br><b>Apoya:</b> Grupo de Investigación en Recursos Hidrobiológicos, Facultad de Ingeniería y Administración<br><br>Universidad Nacional de Colombia - Sede Palmira" +
                    "    </div>", Html.FROM_HTML_MODE_COMPACT));
        }else {
            // Legacy one-argument parsing for older devices leaves two newlines between blocks, so
            // the same markup renders with wider gaps; edit both copies together.
            credit.setText(Html.fromHtml("<h4> <b>Investigadores</b></h4>\n" +
                    "<br><b>Investigador principal:</b><p>Tomás Valencia Ortiz – Ph.D Manejo de recursos pesqueros. Director del Instituto de\n" +
                    "        Estudios del Pacífico, UNAL-Sede Tumaco. Profesor Asociado, Universidad Nacional de Colombia Sede Palmira.</p>\n" +
                    "<br><b>Equipo de trabajo:</b><br>\n" +
                    "    <div class=\"tabsabout\">\n" +
                    "        <ol>\n" +
                    "            <li>M. Sc. Laura Beatriz Quintero Salas</li>\n" +
                    "            <li>M. Sc. Diana Carolina Velasco Mora</li>\n" +
                    "            <li>M. Sc. Julián Esteban Cardona Gil</li>\n" +
                    "            <li>Ing. Óscar Duarte Lemus</li>\n" +
                    "            <li>Ing. Felipe Guzmán Toro</li>\n" +
                    "            <li>TS. Marta Lucía Ospina Vega</li>\n" +
                    "            <li>TS. Gloria Inés Paredes Soto</li>\n" +
                    "        </ol>\n" +
                    "<br><b><h4>AGRADECIMIENTOS</h4></b><br><p>La elaboración de este producto fue posible gracias a los recursos del Sistema General de Regalías a través del Proyecto de Inversión BPIN 2020000100068: “Fortalecimiento de la actividad pesquera artesanal en el Pacífico nariñense colombiano hacia un aprovechamiento sostenible del recurso. Tumaco”, ejecutado por la Universidad Nacional de Colombia Sede Tumaco. </p>" +
                    "<br><b>Ejecuta:</b> Instituto de Estudios del Pacífico (IEP) Universidad Nacional de Colombia – Sede Tumaco" +
                    "<br><b>Apoya:</b> Grupo de Investigación en Recursos Hidrobiológicos, Facultad de Ingeniería y Administración<br><br>Universidad Nacional de Colombia - Sede Palmira" +
                    "    </div>"));
        }
        // The fragment manager attaches this view to the container; inflate did not.
        return view;
    }
}
