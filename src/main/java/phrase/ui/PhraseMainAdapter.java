/*
 * Shows a list of phrase categories, each row pairing a title with an icon picked by the row's
 * position in a fixed drawable array. The adapter is given parallel title and translation lists
 * and reads the same index from each, and from the icon array, when binding. onCreateViewHolder
 * always builds a MainItemViewHolder, whose base class sizes the row and icon from the screen size
 * and passes row clicks, with the bound title and translation, to the listener. Each holder keeps
 * the listener set at its creation, so setListener must come before rows are created to reach
 * them.
 */
package phrase.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import asi.education.language.learnhungarian.R;

import java.util.List;

import util.ViewUtils;

public class PhraseMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String logTag = RecyclerView.Adapter.class.getSimpleName();

    /**
     * Parallel to subtitles: index i of both belongs to the same row, and only this list sets the
     * item count.
     */
    private List<String> titles;
    private List<String> subtitles;
    private Context context;
    private PhraseMainAdapter.OnPhraseClickListener clickListener;
    /**
     * Icon for each row index, read as iconResIds[position]; it needs at least as many entries as
     * titles, in the same order, and some drawables appear more than once.
     */
    private final int[] iconResIds = {
            R.drawable.icon_chao_hoi,
            R.drawable.icon_so,
            R.drawable.icon_gia_dinh,
            R.drawable.icon_mau_sac,
            R.drawable.icon_thoi_gian,
            R.drawable.icon_mua_sam,
            R.drawable.icon_kien_truc,
            R.drawable.icon_quoc_gia,
            R.drawable.icon_thoi_tiet,
            R.drawable.icon_nha,
            R.drawable.icon_khach_san,
            R.drawable.icon_nha_hang,
            R.drawable.icon_ngay,
            R.drawable.icon_thang,
            R.drawable.icon_quan_ao,
            R.drawable.icon_giao_duc,
            R.drawable.icon_than_the,
            R.drawable.icon_thien_nhien,
            R.drawable.icon_hoat_dong,
            R.drawable.icon_cam_xuc,
            R.drawable.icon_dong_vat_lon,
            R.drawable.icon_the_thao,
            R.drawable.icon_am_nhac,
            R.drawable.icon_suc_khoe,
            R.drawable.icon_xe_hoi,
            R.drawable.icon_nghe_thuat,
            R.drawable.icon_thanh_pho,
            R.drawable.icon_doc_viet,
            R.drawable.icon_noi_nho,
            R.drawable.icon_tieng_nuoc_ngoai,
            R.drawable.icon_cuoc_hen,
            R.drawable.icon_xe_lua,
            R.drawable.icon_san_bay,
            R.drawable.icon_van_chuyen,
            R.drawable.icon_huong,
            R.drawable.icon_taxi,
            R.drawable.icon_van_phong,
            R.drawable.icon_do_uong,
            R.drawable.icon_con_nguoi,
            R.drawable.icon_moi_truong,
            R.drawable.icon_bao_bi,
            R.drawable.icon_cong_cu,
            R.drawable.icon_giao_thong,
            R.drawable.icon_trai_cay,
            R.drawable.icon_giai_tri,
            R.drawable.icon_quan_su,
            R.drawable.icon_huong,
            R.drawable.icon_ly_do,
            R.drawable.icon_giao_tiep,
            R.drawable.icon_cong_nghe,
            R.drawable.icon_nha,
            R.drawable.icon_do_an,
            R.drawable.icon_nghe_ngiep,
            R.drawable.icon_rau,
            R.drawable.icon_do_vat,
            R.drawable.icon_tai_chinh,
            R.drawable.icon_do_noi_that,
            R.drawable.icon_ton_giao,
            R.drawable.icon_thuc_vat,
            R.drawable.icon_thuat_ngu_triu_tuong,
            R.drawable.icon_thiet_bi_nha_bep,
            R.drawable.icon_vat_lieu,
            R.drawable.icon_kien_truc,
            R.drawable.icon_so_thu,
            R.drawable.icon_di_ra_ngoai,
            R.drawable.icon_rap_chieu_phim,
            R.drawable.icon_nhay,
            R.drawable.icon_chuyen_di,
            R.drawable.icon_lam_viec,
            R.drawable.icon_bac_si,
            R.drawable.icon_ngan_hang,
            R.drawable.icon_so_thu_tu,
            R.drawable.icon_cau_hoi,
            R.drawable.icon_phu_dinh,
            R.drawable.icon_tieng_nuoc_ngoai,
            R.drawable.icon_dong_vat_lon,
            R.drawable.icon_dong_vat_nho,
            R.drawable.icon_can_mot_cai_gi,
            R.drawable.icon_thich_mot_cai_gi,
            R.drawable.icon_can_mot_cai_gi,
            R.drawable.icon_doc_viet,
            R.drawable.icon_duoc_phep,
            R.drawable.icon_cau_hoi,
            R.drawable.icon_ly_do,
            R.drawable.icon_lien_ket,
            R.drawable.icon_so,
            R.drawable.icon_so_thu_tu,
            R.drawable.icon_doc_viet,
            R.drawable.icon_giao_tiep,
            R.drawable.icon_lien_ket,
            R.drawable.icon_bao_bi_2,
            R.drawable.icon_doc_viet,
    };

    /**
     * The lists are kept by reference; translations becomes subtitles and must be at least as long
     * as titles, since binding reads it at each title index.
     */
    public PhraseMainAdapter(Context context, List<String> titles, List<String> translations) {
        this.titles = titles;
        this.subtitles = translations;
        this.context = context;
    }

    private void bindHolder(final PhraseMainAdapter.MainBaseViewHolder holder, String title, String translation, int iconRes) {
        holder.bind(title, translation, iconRes);
    }

    public void setListener(PhraseMainAdapter.OnPhraseClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null titles list counts as zero rows.
        return titles == null ? 0 : titles.size();
    }

    public int getItemViewType(int position) {
        // Even positions give 0 and odd ones give 2, e.g. position 3 gives 2; onCreateViewHolder
        // ignores the type and inflates the same layout for both.
        return (position % 2) * 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String title = this.titles.get(position);
        String translation = this.subtitles.get(position);
        int iconResId = this.iconResIds[position];

        // The cast holds because onCreateViewHolder only ever creates MainItemViewHolder.
        PhraseMainAdapter.MainItemViewHolder viewHolder = (PhraseMainAdapter.MainItemViewHolder) holder;
        bindHolder(viewHolder, title, translation, iconResId);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false lets layout params resolve against it without
        // adding the view; RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.main_recycle_adapter, parent, false);
        // The holder gets the adapter's context and the click listener set at this moment.
        return new PhraseMainAdapter.MainItemViewHolder(context, view, clickListener);
    }

    public interface OnPhraseClickListener {
        void onPhraseClicked(String title, String translation);
    }

    /**
     * Base holder: sizing is done once in the constructor, content in bind, and a click reports
     * the values from the last bind.
     */
    public class MainBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected Context context;
        protected PhraseMainAdapter.OnPhraseClickListener listener;
        protected String phrase;
        protected String translation;

        protected TextView titleView;
        protected TextView pinView;
        protected TextView koView;
        protected ImageView imageView;

        public MainBaseViewHolder(Context context, View itemView, PhraseMainAdapter.OnPhraseClickListener listener) {
            super(itemView);
            this.context = context;
            this.listener = listener;
            this.titleView = itemView.findViewById(R.id.tvTitle);
            this.pinView = itemView.findViewById(R.id.tvPin);
            this.koView = itemView.findViewById(R.id.tvKo);
            this.imageView = itemView.findViewById(R.id.imgView);

            // The context must be an Activity or the cast throws; the screen size drives the sizes
            // below.
            Activity activity = (Activity) context;
            int screenHeight = ViewUtils.getScreenHeight(activity);
            int screenWidth = ViewUtils.getScreenWidth(activity);

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The gap below each row is a twentieth of the screen height, e.g. 96 px on a screen
            // 1920 px tall.
            itemLayoutParams.bottomMargin = screenHeight / 20;

            itemView.setLayoutParams(itemLayoutParams);

            // The icon is a square one sixth of the screen width, e.g. 180 by 180 px on a screen
            // 1080 px wide, centered horizontally.
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(screenWidth / 6, screenWidth / 6);
            imageLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            imageView.setLayoutParams(imageLayoutParams);

            // Only the whole row gets a click listener; its child views have none of their own.
            itemView.setOnClickListener(this);
        }

        /**
         * The translation is stored for the click callback but not shown, and pinView and koView
         * are not set here.
         */
        public void bind(String title, String translation, int iconResId) {
            this.translation = translation;
            this.phrase = title;

            this.titleView.setText(title);
            this.imageView.setImageResource(iconResId);
        }

        @Override
        public void onClick(View v) {
            // Without a listener a click does nothing.
            if (this.listener != null) {
                this.listener.onPhraseClicked(this.phrase, this.translation);
            }
        }
    }

    /**
     * Adds nothing to the base holder; it is the type that onBindViewHolder casts to.
     */
    public class MainItemViewHolder extends PhraseMainAdapter.MainBaseViewHolder {
        public MainItemViewHolder(Context context, View itemView, PhraseMainAdapter.OnPhraseClickListener listener) {
            super(context, itemView, listener);
        }
    }
}
