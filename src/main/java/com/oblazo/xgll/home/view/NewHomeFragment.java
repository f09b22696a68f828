/*
 * Inflates the fr_new_home layout and fills its GalleryFlow with a HomeNewCardAdapter built over a
 * fixed set of drawable resources.
 */
package com.oblazo.xgll.home.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblazo.xgll.R;
import com.oblazo.xgll.home.gallery.GalleryFlow;

public class NewHomeFragment extends Fragment implements View.OnClickListener{
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fr_new_home,container,false);
        initView(view);
        return view;
    }

    private void initView(View view){
        // Eight entries, alternating between two drawables.
        Integer[] images = { R.drawable.splash,R.drawable.splash_other,
                R.drawable.splash,R.drawable.splash_other,
                R.drawable.splash,R.drawable.splash_other ,
                R.drawable.splash,R.drawable.splash_other};
        HomeNewCardAdapter galleryImageAdapter = new HomeNewCardAdapter(getActivity(), images);
        // Called on the adapter before it is handed to the gallery.
        galleryImageAdapter.createReflectedImages();
        GalleryFlow mGallery = (GalleryFlow)view.findViewById(R.id.Gallery);
        mGallery.setAdapter(galleryImageAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }


}
