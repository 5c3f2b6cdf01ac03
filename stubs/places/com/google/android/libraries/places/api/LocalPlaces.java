// Stand-in for the Places SDK (com.google.android.libraries.places; served only as 6.x with Kotlin 2.4 metadata and without FindCurrentPlace): the local list of places the client searches (public landmarks, approximate coordinates).
package com.google.android.libraries.places.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.util.Arrays;
import java.util.List;

final class LocalPlaces {
    static final class Entry {
        final String country;
        final Place place;

        Entry(String id, String country, String name, String address, double lat, double lng) {
            this.country = country;
            this.place = new Place(id, name, address, new LatLng(lat, lng));
        }
    }

    /**
     * The client's answers come only from these 17 fixed entries, whereas the SDK looks places up
     * through Google's service. Each entry's id is what fetchPlace matches, and its country code
     * is compared, ignoring case, with a request's countries.
     */
    static final List<Entry> ALL = Arrays.asList(
            new Entry("local-vn-hcm-01", "VN", "Chợ Bến Thành", "Lê Lợi, Phường Bến Thành, Quận 1, Thành phố Hồ Chí Minh, Việt Nam", 10.7725, 106.6980),
            new Entry("local-vn-hcm-02", "VN", "Nhà thờ Đức Bà Sài Gòn", "01 Công xã Paris, Bến Nghé, Quận 1, Thành phố Hồ Chí Minh, Việt Nam", 10.7798, 106.6990),
            new Entry("local-vn-hcm-03", "VN", "Bưu điện Trung tâm Sài Gòn", "02 Công xã Paris, Bến Nghé, Quận 1, Thành phố Hồ Chí Minh, Việt Nam", 10.7800, 106.6999),
            new Entry("local-vn-hcm-04", "VN", "Dinh Độc Lập", "135 Nam Kỳ Khởi Nghĩa, Bến Thành, Quận 1, Thành phố Hồ Chí Minh, Việt Nam", 10.7770, 106.6953),
            new Entry("local-vn-hcm-05", "VN", "Landmark 81", "720A Điện Biên Phủ, Phường 22, Bình Thạnh, Thành phố Hồ Chí Minh, Việt Nam", 10.7950, 106.7218),
            new Entry("local-vn-hcm-06", "VN", "Sân bay Quốc tế Tân Sơn Nhất", "Trường Sơn, Phường 2, Tân Bình, Thành phố Hồ Chí Minh, Việt Nam", 10.8188, 106.6520),
            new Entry("local-vn-hcm-07", "VN", "Bệnh viện Chợ Rẫy", "201B Nguyễn Chí Thanh, Phường 12, Quận 5, Thành phố Hồ Chí Minh, Việt Nam", 10.7578, 106.6594),
            new Entry("local-vn-hcm-08", "VN", "Crescent Mall", "101 Tôn Dật Tiên, Tân Phú, Quận 7, Thành phố Hồ Chí Minh, Việt Nam", 10.7290, 106.7190),
            new Entry("local-vn-hn-01", "VN", "Hồ Hoàn Kiếm", "Hàng Trống, Hoàn Kiếm, Hà Nội, Việt Nam", 21.0287, 105.8523),
            new Entry("local-vn-hn-02", "VN", "Văn Miếu - Quốc Tử Giám", "58 Quốc Tử Giám, Văn Miếu, Đống Đa, Hà Nội, Việt Nam", 21.0277, 105.8355),
            new Entry("local-vn-hn-03", "VN", "Bệnh viện Bạch Mai", "78 Giải Phóng, Phương Mai, Đống Đa, Hà Nội, Việt Nam", 21.0008, 105.8410),
            new Entry("local-vn-hn-04", "VN", "Sân bay Quốc tế Nội Bài", "Phú Minh, Sóc Sơn, Hà Nội, Việt Nam", 21.2187, 105.8042),
            new Entry("local-us-sf-01", "US", "Union Square", "333 Post St, San Francisco, CA 94108, USA", 37.7880, -122.4075),
            new Entry("local-us-sf-02", "US", "Golden Gate Park", "San Francisco, CA, USA", 37.7694, -122.4862),
            new Entry("local-us-pa-01", "US", "Stanford Hospital", "300 Pasteur Dr, Stanford, CA 94305, USA", 37.4340, -122.1750),
            new Entry("local-us-ny-01", "US", "Times Square", "Manhattan, NY 10036, USA", 40.7580, -73.9855),
            new Entry("local-us-ny-02", "US", "Central Park", "New York, NY, USA", 40.7829, -73.9654)
    );

    private LocalPlaces() {
    }
}
