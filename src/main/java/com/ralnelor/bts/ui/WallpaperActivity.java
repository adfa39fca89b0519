/*
 * Lists wallpapers in a three-column grid, taking them from the launching intent when that list is
 * non-empty and otherwise fetching them with Retrofit. Every way the fetch can end badly (no body,
 * an empty list, a network failure, an exception while building the call) leads to the same state:
 * grid and spinner hidden and the not-found text shown.
 */
package com.ralnelor.bts.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnelor.bts.R;
import com.ralnelor.bts.adapter.WallpaperListAdapter;
import com.ralnelor.bts.model.ApiRestHelper;
import com.ralnelor.bts.model.CategoryResponse;
import com.ralnelor.bts.model.NetworkClient;
import com.ralnelor.bts.model.Wallpaper;
import com.ralnelor.bts.utils.AppPreferences;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WallpaperActivity extends AppCompatActivity{

    RecyclerView recyclerView;
    TextView emptyText;
    ProgressBar progressBar;
    private ArrayList<Wallpaper> wallpapers;
    AppPreferences settings;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        // Null when the caller passes no "wallpaper" extra; onCreate checks for that before using
        // it.
        wallpapers = getIntent().getParcelableArrayListExtra("wallpaper");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle("Wallpaper");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        emptyText = findViewById(R.id.txt_notfound);
        progressBar = findViewById(R.id.progressBar);

        if(wallpapers !=null && wallpapers.size()>0){
            showWallpapers();
        }
        else{
            loadWallpapers();
        }

    }

    /**
     * Asynchronous: enqueue returns at once, and Retrofit on Android runs onResponse or onFailure
     * later on the main thread, which is why those callbacks can change view visibility directly.
     */
    public void loadWallpapers(){
        try {
            if(settings == null) {
                settings = new AppPreferences(this);
            }
            String appIdentifier = settings.getStringByKey(AppPreferences.appIdentifier,"notfound");
            // The stored identifier, or "notfound" when the key is absent, is handed to
            // NetworkClient to build the client; if building the client or the call throws, the
            // catch below shows the empty state.
            Retrofit retrofit = NetworkClient.buildRetrofit(appIdentifier);

            ApiRestHelper apiInterface = retrofit.create(ApiRestHelper.class);
            Call<CategoryResponse> call = apiInterface.getwallpaper();
            call.enqueue(new Callback<CategoryResponse>() {
                @Override
                public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                    if(response.body()!=null)
                    {
                        // Replaces the field with the list the server returns as categories, so
                        // showWallpapers binds the fetched data.
                        wallpapers = response.body().getCategories();
                        if(wallpapers.size()>0){
                            showWallpapers();
                        }
                        else{
                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        }

                    }
                    else{
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<CategoryResponse> call, Throwable t) {
                    Log.e("TAG", "wallpaper request fail = "+t.getMessage());
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches the screen from loading to content and binds a fresh adapter over the current
     * wallpapers list; both callers call it only after that list is found non-empty.
     */
    public void showWallpapers(){
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        WallpaperListAdapter adapter = new WallpaperListAdapter(this,wallpapers);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }
    /**
     * Adds nothing to the default back behaviour; the toolbar's navigation button also routes
     * here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
