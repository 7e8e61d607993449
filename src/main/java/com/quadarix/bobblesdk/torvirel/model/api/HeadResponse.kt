package com.quadarix.bobblesdk.torvirel.model.api

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.File

/**
 * The face server's answer to a head upload: the head (its id, bobble type, base64 PNG image and
 * face feature points), and the local files ServerHeadCreator saved for it.
 */
class HeadResponse {
    var head: Head? = null

    @JsonAdapter(FilePathAdapter::class)
    var localHeadPath: File? = null

    @JsonAdapter(FilePathAdapter::class)
    var localRawImagePath: File? = null

    /** A usable head has an id and image data. */
    fun validate(): Boolean = head?.id != null && head?.image?.data != null

    class Head {
        var id: String? = null
        var type: Int? = null
        var image: Image? = null
        /** The feature points as a JSON string. */
        var faceFeaturePoints: String? = null
    }

    class Image {
        var data: String? = null
    }
}

/** Keeps a file as its path in JSON. */
internal class FilePathAdapter : TypeAdapter<File>() {
    override fun write(out: JsonWriter, value: File) {
        out.value(value.path)
    }

    override fun read(reader: JsonReader): File = File(reader.nextString())
}
