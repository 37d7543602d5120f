"""Doctor accounts over the Retrofit API (doc/... paths, auth-token header): sign-up, login,
password reset, profile read and update (fields and document files), the specialities, and the
doctor's rating and payments, computed from the stored "doctors", "specialities", "reviews",
"consultations" and "payments"."""
import random, re, time, uuid

from core import STORE, doctor_by_token, next_id, route, save_file

PROFILE_FIELDS = ('email', 'designation', 'name', 'experience', 'qualification', 'hospital_details',
                  'medical_registration_id', 'speciality_id', 'city', 'gender')
FILE_PARTS = ('profile_image', 'degree', 'id_proof', 'registration_certificate', 'signature')
HIDDEN = ('password', 'otp', 'auth_token', 'verified', 'country_code', 'device_token')


def speciality_ids(doctor):
    return [i.strip() for i in str(doctor.get('speciality_id') or '').split(',') if i.strip()]


def doctor_json(doctor):
    out = {k: v for k, v in doctor.items() if k not in HIDDEN}
    ids = speciality_ids(doctor)
    out['speciality'] = [{'id': s['id'], 'title': s['title']} for s in STORE.get('specialities', []) if s['id'] in ids]
    return out


def answer(status, message, doctor=None):
    out = {'status': status, 'message': message}
    if doctor is not None:
        out['data'] = {'auth_token': doctor.get('auth_token', ''), 'doctor': doctor_json(doctor)}
    return out


def refused():
    return {'status': '0', 'message': 'Invalid auth token'}


@route('POST', r'/doc/doctors/registeration')
def register(req):
    """A number verified before (verifycontact) is logged in at once (status "2"); a new number
    gets an OTP to verify first (status "1"); a number with an account already is refused."""
    p = req.params
    phone, password, email = p.get('phone', ''), p.get('password', ''), p.get('email', '')
    if not phone or not p.get('full_name') or len(password) < 6 or not re.match(r'[^@\s]+@[^@\s]+\.[^@\s]+$', email):
        return answer('0', 'Name, email, phone and a password of 6 or more characters are needed')
    doctors = STORE.setdefault('doctors', [])
    doctor = next((d for d in doctors if d['phone'] == phone), None)
    if doctor is not None and doctor.get('password'):
        return answer('0', 'This mobile number is already registered')
    if doctor is None:
        doctor = {'id': next_id(doctors, 'id'), 'phone': phone, 'verified': False}
        doctors.append(doctor)
    doctor.update({'name': p.get('full_name'), 'email': email, 'password': password,
                   'country_code': p.get('country_code', ''), 'device_token': p.get('device_token', ''),
                   'auth_token': 'doc-' + uuid.uuid4().hex[:16]})
    if doctor.get('verified'):
        return answer('2', 'Registered successfully', doctor)
    doctor['otp'] = '%04d' % random.randint(0, 9999)
    return answer('1', 'An OTP has been sent to your number', doctor)


@route('POST', r'/doc/doctors/login')
def login(req):
    p = req.params
    phone = p.get('phone', '')
    doctor = next((d for d in STORE.get('doctors', []) if d.get('password') and
                   d['phone'] in (phone, p.get('country_code', '') + phone)), None)
    if doctor is None or doctor['password'] != p.get('password'):
        return answer('0', 'Invalid mobile number or password')
    return answer('1', 'success', doctor)


@route('POST', r'/doc/doctors/reset-password')
def reset_password(req):
    doctor = doctor_by_token(req.auth())
    if doctor is None:
        return refused()
    password = req.params.get('password', '')
    if not doctor.get('otp') or req.params.get('otp') != doctor['otp']:
        return answer('0', 'Invalid OTP')
    if len(password) < 6:
        return answer('0', 'Password must be at least 6 characters')
    doctor['password'] = password
    doctor['otp'] = ''
    return answer('1', 'Password changed successfully', doctor)


@route('POST', r'/doc/doctors/get-profile')
def get_profile(req):
    doctor = doctor_by_token(req.auth())
    return refused() if doctor is None else answer('1', 'success', doctor)


@route('POST', r'/doc/doctors/update-doctor')
def update_doctor(req):
    """Stores the form's fields and each document sent; a document left out keeps its old file."""
    doctor = doctor_by_token(req.auth())
    if doctor is None:
        return refused()
    for key in PROFILE_FIELDS:
        if key in req.form:
            doctor[key] = req.form[key]
    for part in FILE_PARTS:
        if part in req.files:
            filename, data, ctype = req.files[part]
            doctor[part + '_url'] = save_file(filename, data, ctype)
    return answer('1', 'success', doctor)


@route('GET', r'/specialities')
def specialities(req):
    return {'status': '1', 'message': 'success',
            'data': {'specialities': [dict(s) for s in STORE.get('specialities', [])]}}


def consultations_of(doctor, first, last):
    return [c for c in STORE.get('consultations', []) if str(c.get('doctor_id')) == doctor['id']
            and c.get('status') not in ('pending', 'cancelled') and first <= (c.get('created_at') or '')[:10] <= last]


def amount(number):
    return ('%d' % number) if number == int(number) else ('%.2f' % number)


@route('GET', r'/doc/doctors/?')
def rating(req):
    """The doctor's reviews with their average and count."""
    doctor = doctor_by_token(req.auth())
    if doctor is None:
        return refused()
    reviews = [r for r in STORE.get('reviews', []) if str(r.get('doctor_id')) == doctor['id']]
    average = sum(float(r['rating']) for r in reviews) / len(reviews) if reviews else 0
    out = doctor_json(doctor)
    out.update({'avg_rating': '%.2f' % average, 'reviews_count': str(len(reviews)),
                'reviews': [dict(r) for r in reviews]})
    return {'status': '1', 'message': 'success', 'data': {'doctor': out}}


@route('GET', r'/doc/payment_requests')
def payment_requests(req):
    """This month's consultations (assigned, not cancelled) at the doctor's consultation fee; the
    earlier payments, each with the consultations and amount of its period and what is still due."""
    doctor = doctor_by_token(req.auth())
    if doctor is None:
        return refused()
    first, today = time.strftime('%Y-%m-01'), time.strftime('%Y-%m-%d')
    this_month = len(consultations_of(doctor, first, today))
    fee = float(doctor.get('consultation_fee') or 0)
    paid = []
    for p in STORE.get('payments', []):
        if str(p.get('doctor_id')) != doctor['id']:
            continue
        count = len(consultations_of(doctor, p['from_date'], p['to_date']))
        paid.append({'id': p['id'], 'consultations': str(count), 'amount': amount(count * fee),
                     'paid_amount': p['paid_amount'],
                     'pending_amount': amount(count * fee - float(p['paid_amount'])),
                     'from_date': p['from_date'], 'to_date': p['to_date']})
    return {'status': '1', 'message': 'success',
            'data': {'current_month_consultationa': {'from_date': first, 'to_date': today,
                                                     'total_amount': amount(this_month * fee),
                                                     'total_consultation': str(this_month)},
                     'payments_paid': paid}}
