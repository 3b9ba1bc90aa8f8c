package app.ui.adapter

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import st.hromlist.diary.questions.R
import app.databinding.CategoryItemBinding
import app.prefs.QuestionBank
import st.hromlist.diary.questions.CategoryActivity

class CategoryAdapter(
    val activity: CategoryActivity,
    val listenerCategory: CategoryListener,
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    val thumbnailSize: Int = activity.resources.getDimensionPixelSize(R.dimen.thumbnail_size)
	var total = 0
	/**
	 * Slot 0 holds the unlocked total over all categories, and slot i holds category i-1. This
	 * matches the rows, where row 0 is the "All" item.
	 */
	val counts = IntArray(QuestionBank.categories!!.size + 1)

	init {
		// Counts are taken once here. A rebind shows these numbers until a new adapter is built.
		var i = 0
		for (c in QuestionBank.categories!!) {
            // i is incremented before use, so the first category lands in slot 1.
            i++

	        // total questions numer
            total += c.questions.size

            // count of unlocked questions in this category
			val count = c.questions.filter { it.unlocked }.size
            counts[0] += count

            // count of unlocked questions in this category
	        counts[i] = count
        }
    }

    fun loadThumbnail(imageView: ImageView, resource: Int) {
	    val resources = activity.resources

	    // Get the dimensions of the bitmap
	    val bmOptions = BitmapFactory.Options()
	    // This first pass reads only the bitmap bounds and allocates no pixels.
	    bmOptions.inJustDecodeBounds = true
	    BitmapFactory.decodeResource(resources, resource, bmOptions)
	    val photoHeight = bmOptions.outHeight
	    val photoWidth = bmOptions.outWidth

	    // Determine how much to scale down the image
	    var scaleFactor = 1
	    // Example: a 1000x800 image with thumbnailSize 100 gives halves of 500x400. The factor
	    // grows 1, 2, 4, 8, since 400/4=100 still passes and 400/8=50 fails. It decodes at about
	    // 125x100, with both sides still at least thumbnailSize.
	    if (photoHeight > thumbnailSize || photoWidth > thumbnailSize) {
		    val halfHeight = photoHeight / 2
		    val halfWidth = photoWidth / 2

		    // Calculate the largest inSampleSize value that is a power of 2 and keeps both
		    // height and width larger than the requested width and height.
		    while (halfHeight / scaleFactor >= thumbnailSize && halfWidth / scaleFactor >= thumbnailSize) {
			    scaleFactor *= 2
		    }
	    }

	    // Decode the image file into a Bitmap sized to fill the view
	    bmOptions.inSampleSize = scaleFactor
	    // The second pass decodes pixels at the chosen sample size.
	    bmOptions.inJustDecodeBounds = false
	    val bitmap = BitmapFactory.decodeResource(resources, resource, bmOptions)
	    imageView.setImageBitmap(bitmap)
    }

    /**
     * The extra row is the "All" item at position 0.
     */
    override fun getItemCount(): Int = QuestionBank.categories!!.size + 1

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
		val b = holder.binding
        val itemView = b.root

        // Set background. Disable or enable category selection
        if (position == 0) {
            // Row 0 is disabled. Other rows are re-enabled because a recycled view may have shown
            // row 0.
            itemView.setEnabled(false)
        } else if (!itemView.isEnabled) {
            itemView.setEnabled(true)
        }
        val checkmark = b.checkmark
        val progress = b.progress
        val unlockedCount = b.unlockedCount
        val count = b.count
        val title = b.title
        val thumbnail = b.thumbnail

	    // "All" category
        if (position == 0) {
            // Set a thumbnail
	        loadThumbnail(thumbnail, R.drawable.ic_library_books_all)

            // Itemview title
            title.text = activity.getString(R.string.title_cat_all)

            // Set total count
	        count.text = total.toString()

            // Set all unlocked count
	        unlockedCount.text = counts[position].toString()

            // Set progress
            progress.max = total
            progress.progress = counts[position]

            // Remove checkmark
            checkmark.visibility = View.GONE
        } else {
	        // Category
	        val category = QuestionBank.categories?.get(position - 1) ?: return

            // Set thumbnail
			loadThumbnail(thumbnail, category.iconRes)

            // Itemview title
            title.text = activity.getString(category.titleRes)

            // Set all unlocked count
	        unlockedCount.text = counts[position].toString()

            // Set total count
            val categoryCount = category.questions.size
            count.text = categoryCount.toString()

            // Set progress
            progress.max = categoryCount
            progress.progress = counts[position]

            // Set checkmark
            val wasVisibleInQuiz = category.unlocked
            checkmark.visibility = if (wasVisibleInQuiz) View.VISIBLE else View.GONE
        }
    }

	class CategoryViewHolder(
		val binding: CategoryItemBinding,
		listenerCategory: CategoryListener
	) : RecyclerView.ViewHolder(binding.root) {

        init {
	        binding.thumbnail.clipToOutline = true
	        // A single listener is made per holder. It reads the position only when clicked.
	        binding.root.setOnClickListener(CategoryClickListener(listenerCategory, this))
        }
    }

    interface CategoryListener {
        fun onCategoryClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
	    return CategoryViewHolder(CategoryItemBinding.inflate(inflater, parent, false), listenerCategory)
    }
}
