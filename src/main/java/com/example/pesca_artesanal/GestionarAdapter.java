/*
 * Turns a list of strings into list rows, each inflated from lista_registro with the string as
 * text and a fixed location icon. getItem and getItemId both return the position itself, so
 * callers map a position to their own data, as ListadoRegistroFragment does with its id list.
 */
package com.example.pesca_artesanal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GestionarAdapter extends BaseAdapter {
    ArrayList<String> resultado;
    Context contexto;
    int [] imgId;
    private LayoutInflater inflater = null;

    public GestionarAdapter(MenuActivity menuActivity, ArrayList<String> prgmNombreLista, int[] prgmImages) {
        resultado = prgmNombreLista;
        contexto = menuActivity;
        imgId = prgmImages;
        // The inflater comes from the hosting MenuActivity.
        inflater = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class Holder
    {
        TextView tv;
        ImageView img;
    }

    @Override
    public int getCount() {
        return resultado.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        Holder holder = new Holder();
        View rowView;

        rowView = inflater.inflate(R.layout.lista_registro, null);
        holder.tv=rowView.findViewById(R.id.textView);
        holder.img=rowView.findViewById(R.id.imgFrutas);

        holder.tv.setText(resultado.get(position));
        holder.img.setImageResource(R.drawable.ic_location);

        return rowView;
    }

}
