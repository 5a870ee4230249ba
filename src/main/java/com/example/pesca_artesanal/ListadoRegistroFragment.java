/*
 * Lists the records stored in RegistroDB inside MenuActivity, drawing the rows with
 * GestionarAdapter. A tap reloads the record by id and opens GestionRegistroActivity with its
 * fields as extras, as ListadoRegistroActivity does. onCreate registers a back-press callback that
 * consumes the back button while this fragment is started. onCreateView creates the database
 * helper and the list view before llenarListView fills them.
 */
package com.example.pesca_artesanal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.example.pesca_artesanal.controllers.RegistroDB;
import com.example.pesca_artesanal.interfaces.SelectListener;
import com.example.pesca_artesanal.models.Registro;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ListadoRegistroFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ListadoRegistroFragment extends Fragment implements SelectListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    ListView listView;
    Context context;

    RegistroDB registroDB;
    ArrayList<String> nombreRegistros;
    ArrayList<Integer> idRegistros;

    // set icons
    public static int[] prgmImages={
    };
    // set text
    public static String[] progNombreLista={
            "BANANA","COCO++","MANZANA","PERA","SANDIA","UVA"    };
    ArrayList prgmNombre;

    ListView lista;

    public ListadoRegistroFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ListadoRegistroFragment.
     */
    public static ListadoRegistroFragment newInstance(String param1, String param2) {
        // Arguments set here are kept by the fragment manager and restored when the fragment is
        // recreated.
        ListadoRegistroFragment fragment = new ListadoRegistroFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing true enables the callback at once, so back presses stop reaching the activity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Consume the back press without doing anything
            }
        };
        // Using this fragment as LifecycleOwner scopes the callback, which is removed when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_listado_registro, container, false);

        // The application context is used for the database helper and for the Intent built on a
        // row tap.
        context = getContext().getApplicationContext();
        registroDB = new RegistroDB(context, "zppBD.db", null, 1 );

        listView = view.findViewById(R.id.listaRegistros);
        llenarListView();

        return view;
    }

    private void llenarListView() {
        nombreRegistros = new ArrayList<>();
        idRegistros = new ArrayList<>();

        // Descriptions and ids are added in the same loop, so index i of each list refers to the
        // same record.
        List<Registro> registros = registroDB.lista();
        for(int i = 0; i<registros.size(); i++){
            Registro registro = registros.get(i);
            nombreRegistros.add( registro.getDescripcion() );
            idRegistros.add( registro.getId() );
        }

        new ArrayAdapter(context, android.R.layout.simple_list_item_1,nombreRegistros);

        context = getContext().getApplicationContext();
        // The cast requires the host to be a MenuActivity, which GestionarAdapter's constructor
        // takes as its context.
        listView.setAdapter(new GestionarAdapter((MenuActivity)getActivity(),nombreRegistros,prgmImages));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View viewRegistro, int position, long l) {
                // The position indexes idRegistros because GestionarAdapter shows nombreRegistros
                // in list order and reports positions unchanged.
                Registro registro = registroDB.elemento(idRegistros.get(position));
                Bundle bolsa = new Bundle();

                // The same keys as in ListadoRegistroActivity; a nonzero id opens the form in edit
                // mode.
                bolsa.putInt("id", registro.getId());
                bolsa.putString("descripcion", registro.getDescripcion());
                bolsa.putInt("type", registro.getType());
                bolsa.putInt("user", registro.getUser());
                bolsa.putString("date", registro.getDate());
                bolsa.putInt("especie", registro.getEspecie());
                bolsa.putDouble("cantidad", registro.getCantidad());
                bolsa.putDouble("lat", registro.getLat());
                bolsa.putDouble("lng", registro.getLng());
                bolsa.putString("geojson", registro.getGeojson());
                Intent gestionRegistroIntent = new Intent(context, GestionRegistroActivity.class);
                gestionRegistroIntent.putExtras(bolsa);
                startActivity(gestionRegistroIntent);
            }
        });
    }

    /**
     * Required by SelectListener; taps are handled by the list's item click listener.
     */
    @Override
    public void onItenclick(String leyendo) {

    }
}
